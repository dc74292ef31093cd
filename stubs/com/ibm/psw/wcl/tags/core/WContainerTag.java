// Stand-in for the web component library's WContainer tag: a plain container of the body's markup and components.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;

public class WContainerTag extends AWContainerTag {
    protected WComponent createComponent() {
        return new WContainer();
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WContainer;
    }
}
