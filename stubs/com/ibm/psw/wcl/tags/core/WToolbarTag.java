// Stand-in for the web component library's WToolbar tag: a toolbar of the components of its body.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.toolbar.WToolbar;
import com.ibm.psw.wcl.core.WComponent;

public class WToolbarTag extends AWContainerTag {
    protected WComponent createComponent() {
        return new WToolbar();
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WToolbar;
    }
}
