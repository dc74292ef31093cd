package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.fw.HException;

/**
 * A remote support request could not be made.
 */
public class RsfException extends HException {

    public RsfException(String text) {
        super(text);
    }

    public RsfException(Exception cause) {
        super(cause);
    }
}
