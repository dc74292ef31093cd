package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.system.CommonSystem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.Security;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

/**
 * Creates the client sockets to a connection server: a plain socket to the user port of the
 * console this web layer runs with, otherwise an anonymous TLS socket whose peer the
 * HMCAuthenticator challenge then authenticates.
 */
public class HMCSocketFactory extends SocketFactory {

    private static HMCSocketFactory FACTORY = new HMCSocketFactory();
    private static SSLContext SSL_CONTEXT = null;

    public static SocketFactory getFactory() {
        return FACTORY;
    }

    /** @return true if connections to this port are made and authenticated without TLS */
    public static boolean localConnection(int port) {
        return port == ConnectionConstants.USER_PORT && CommonSystem.getCommonSystem().isUsingHTML();
    }

    /** The TLS context for the anonymous cipher suites that the authenticators enable. */
    static synchronized SSLContext getSSLContext() throws IOException {
        if (SSL_CONTEXT == null) {
            String disabled = Security.getProperty("jdk.tls.disabledAlgorithms");
            if (disabled != null) {
                Security.setProperty("jdk.tls.disabledAlgorithms", disabled.replaceAll("(^|,)\\s*anon\\s*(?=,|$)", ""));
            }
            try {
                SSL_CONTEXT = SSLContext.getInstance("TLSv1.2");
                SSL_CONTEXT.init(null, null, null);
            } catch (Exception e) {
                throw new IOException("Unable to create the TLS context:  " + e, e);
            }
        }
        return SSL_CONTEXT;
    }

    public Socket createSocket() throws IOException {
        return new Socket();
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        if (localConnection(port)) {
            return new Socket(host, port);
        }
        return getSSLContext().getSocketFactory().createSocket(host, port);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(InetAddress.getByName(host), port);
    }

    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        if (localConnection(port)) {
            return new Socket(host, port, localHost, localPort);
        }
        return getSSLContext().getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(InetAddress.getByName(host), port, localHost, localPort);
    }
}
