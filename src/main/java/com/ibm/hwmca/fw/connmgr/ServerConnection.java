package com.ibm.hwmca.fw.connmgr;

import java.net.Socket;

/**
 * The connection server's end of a connection from a client.
 */
public class ServerConnection extends Connection {

    public ServerConnection(Socket socket, boolean authenticated) {
        super(socket, authenticated);
    }

    protected int getServerPort() {
        return getSocket().getLocalPort();
    }
}
