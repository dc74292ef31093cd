package com.ibm.hwmca.fw.connmgr;

import java.net.Socket;

/**
 * The client's end of a connection to a connection server.
 */
public class ClientConnection extends Connection {

    public ClientConnection(Socket socket, boolean authenticated) {
        super(socket, authenticated);
    }

    protected int getServerPort() {
        return getSocket().getPort();
    }
}
