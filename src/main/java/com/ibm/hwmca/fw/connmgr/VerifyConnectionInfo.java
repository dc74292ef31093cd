package com.ibm.hwmca.fw.connmgr;

/**
 * Asks the server whether the user is still valid and enabled.
 */
public class VerifyConnectionInfo extends ConnectionInfo {

    public VerifyConnectionInfo(ContextId clientID) {
        super(ConnectionConstants.VERIFY_CONNECTION_REQUEST, clientID);
    }
}
