package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.HException;

/**
 * The link is not configured, so it cannot be activated.
 */
public class LinkNotConfiguredException extends HException {

    public LinkNotConfiguredException() {
        super("Link not configured");
    }
}
