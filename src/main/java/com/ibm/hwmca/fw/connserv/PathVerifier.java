package com.ibm.hwmca.fw.connserv;

import java.net.Socket;

/**
 * Checks that a new connection of a path reaches what the path is meant for.
 */
public interface PathVerifier {

    public void verifyConnection(TcpCommPath path, TcpConnectionInfo connInfo, Socket conn)
            throws FailedToConnectException;
}
