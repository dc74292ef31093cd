package com.ibm.hwmca.xfw.pa.fedc;

import java.io.Serializable;

/**
 * A setting of a first-error data collection entry: service, mcl, ffdc or type, and its value.
 */
public class FEDCGoodie implements Serializable {

    public String name;
    public String value;

    public FEDCGoodie(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
