package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.system.ClientUserContext;

/**
 * Sends the client's context (locales, address, time zone) to the server.
 */
public class InitialConnectionInfo extends ConnectionInfo {

    public ClientUserContext _context;

    public InitialConnectionInfo(ClientUserContext context) {
        super(ConnectionConstants.INITIAL_CONNECTION_REQUEST, null);
        _context = context;
    }
}
