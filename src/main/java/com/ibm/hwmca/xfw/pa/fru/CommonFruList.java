package com.ibm.hwmca.xfw.pa.fru;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The units (CommonPaFru) called out together for a problem, most likely first.
 */
public class CommonFruList implements Serializable {

    private List frus = new ArrayList();

    public List getFrus() {
        return frus;
    }

    public void setFrus(List frus) {
        this.frus = new ArrayList(frus);
    }
}
