package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.Trace;

import java.net.Socket;

/**
 * One authenticated socket of a connection group.
 */
public abstract class Connection {

    private Socket _socket;
    private boolean _authenticated;

    protected Connection(Socket socket, boolean authenticated) {
        _socket = socket;
        _authenticated = authenticated;
    }

    public Socket getSocket() {
        return _socket;
    }

    /** @return true unless the connection was made by the logon user */
    public boolean isAuthenticated() {
        return _authenticated;
    }

    /** @return the port of the connection server at the other end or at this end */
    protected abstract int getServerPort();

    public boolean isHMC() {
        return getServerPort() == ConnectionConstants.HMC_PORT;
    }

    public boolean isUser() {
        return getServerPort() == ConnectionConstants.USER_PORT;
    }

    public void close() {
        try {
            _socket.close();
        } catch (Exception e) {
            Trace.trace(ConnectionConstants.TRACE_MASKF, "Connection.close:  failed to close " + _socket, e);
        }
    }

    public String toString() {
        return getClass().getName() + "( " + _socket + ", authenticated=" + _authenticated + " )";
    }
}
