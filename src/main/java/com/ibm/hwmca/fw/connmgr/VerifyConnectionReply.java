package com.ibm.hwmca.fw.connmgr;

/**
 * The answer to a VerifyConnectionInfo: 0 valid, 1 user disabled, 2 password no longer valid.
 */
public class VerifyConnectionReply extends ConnectionReply {

    public int _status;

    public VerifyConnectionReply(ContextId id, int status) {
        super(id);
        _status = status;
    }
}
