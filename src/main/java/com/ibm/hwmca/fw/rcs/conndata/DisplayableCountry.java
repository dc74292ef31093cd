package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

/**
 * A country a user can choose: its ISO code and the text shown for it.
 */
public class DisplayableCountry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String isoCode;
    private String description;

    public DisplayableCountry(String isoCode, String description) {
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
