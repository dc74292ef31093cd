/*
 * This factory makes the same choice as HMCSocketFactory so that both ends agree. A port that
 * HMCSocketFactory.localConnection accepts gets a plain server socket; any other port gets a TLS
 * server socket from the shared context, with only anonymous suites enabled. getFactory hands out
 * one shared instance.
 */
package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocket;

/**
 * Creates the server sockets of the connection servers, the counterpart of HMCSocketFactory:
 * plain for a local user port, otherwise TLS restricted to the anonymous cipher suites.
 */
public class HMCServerSocketFactory extends ServerSocketFactory {

    private static HMCServerSocketFactory FACTORY = new HMCServerSocketFactory();

    public static ServerSocketFactory getFactory() {
        return FACTORY;
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return createServerSocket(port, 50, null);
    }

    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return createServerSocket(port, backlog, null);
    }

    public ServerSocket createServerSocket(int port, int backlog, InetAddress ifAddress) throws IOException {
        if (HMCSocketFactory.localConnection(port)) {
            return new ServerSocket(port, backlog, ifAddress);
        }
        SSLServerSocket s = (SSLServerSocket) HMCSocketFactory.getSSLContext().getServerSocketFactory()
                .createServerSocket(port, backlog, ifAddress);
        // Only the supported suites matched by "anon" are enabled, as on the client side, where
        // the peer is authenticated afterwards by its own challenge.
        s.setEnabledCipherSuites(StringUtils.getMatches("anon", s.getSupportedCipherSuites()));
        return s;
    }
}
