package com.ibm.hwmca.fw.rbf;

import com.ibm.hwmca.fw.HException;

/**
 * A failure of the request-broadcast framework.
 */
public class RbfException extends HException {

    public RbfException(String text) {
        super(text);
    }

    public RbfException(Exception cause) {
        super(cause);
    }
}
