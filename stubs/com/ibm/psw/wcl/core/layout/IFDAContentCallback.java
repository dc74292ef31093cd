// Stand-in for the web component library's IFDAContentCallback: supplies a component's field-level help.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.RenderingContext;

import java.util.Vector;

public interface IFDAContentCallback {
    /** FDAContent entries, or null for none. */
    Vector getFDAContents(RenderingContext rc);

    void setFDAId(String id);

    String getFDAId();
}
