package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

/**
 * A subdivision a user can choose: its ISO code and the text shown for it.
 */
public class DisplayableSubdivision implements Serializable {

    private static final long serialVersionUID = 1L;

    private String isoCode;
    private String description;

    public DisplayableSubdivision(String isoCode, String description) {
        this.isoCode = isoCode;
        this.description = description;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return description;
    }
}
