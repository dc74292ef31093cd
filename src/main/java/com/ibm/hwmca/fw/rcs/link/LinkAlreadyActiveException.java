package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.HException;

/**
 * The link is already active.
 */
public class LinkAlreadyActiveException extends HException {

    public LinkAlreadyActiveException() {
        super("Link already active");
    }
}
