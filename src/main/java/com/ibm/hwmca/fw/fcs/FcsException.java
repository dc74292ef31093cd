package com.ibm.hwmca.fw.fcs;

import com.ibm.hwmca.fw.HException;

/**
 * A failure of FCS: no machine identification, no connection to a machine, a bad datagram.
 */
public class FcsException extends HException {

    public FcsException(String text) {
        super(text);
    }

    public FcsException(Exception e) {
        super(e);
    }
}
