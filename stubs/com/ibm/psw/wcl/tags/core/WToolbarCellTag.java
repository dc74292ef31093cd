// Stand-in for the web component library's WToolbarCell tag: one cell of a toolbar, holding its body.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;

public class WToolbarCellTag extends AWContainerTag {
    protected WComponent createComponent() {
        return new WContainer();
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WContainer;
    }
}
