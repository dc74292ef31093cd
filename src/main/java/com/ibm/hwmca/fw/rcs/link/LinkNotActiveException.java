/*
 * Exception whose fixed message reports that no link is active.
 */
package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.HException;

/**
 * No link is active.
 */
public class LinkNotActiveException extends HException {

    public LinkNotActiveException() {
        super("Link not active");
    }
}
