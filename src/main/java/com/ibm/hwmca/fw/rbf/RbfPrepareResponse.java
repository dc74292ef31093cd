package com.ibm.hwmca.fw.rbf;

/**
 * A handler's answer to an offer: code 0 takes the request, any other code declines it.
 */
public class RbfPrepareResponse {

    private int code;

    public RbfPrepareResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isReady() {
        return code == 0;
    }
}
