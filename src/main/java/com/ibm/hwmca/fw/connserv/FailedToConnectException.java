package com.ibm.hwmca.fw.connserv;

/**
 * A path verifier rejects what is at the other end of a new connection.
 */
public class FailedToConnectException extends ConnServException {

    public FailedToConnectException(String text) {
        super(text);
    }
}
