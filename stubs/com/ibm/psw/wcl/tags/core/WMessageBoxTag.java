// Stand-in for the web component library's WMessageBox tag: a message box (producers are nested tags).
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.WComponent;

public class WMessageBoxTag extends AWComponentTag {
    protected WComponent createComponent() {
        return new WMessageBox();
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WMessageBox;
    }
}
