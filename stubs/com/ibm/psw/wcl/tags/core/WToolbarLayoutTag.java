// Stand-in for the web component library's WToolbarLayout tag: the toolbars of its body in one row.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.toolbar.WToolbar;
import com.ibm.psw.wcl.components.toolbar.WToolbarLayout;
import com.ibm.psw.wcl.core.WComponent;

import java.util.List;

public class WToolbarLayoutTag extends AWContainerTag {
    protected WComponent createComponent() {
        return new WToolbarLayout();
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WToolbarLayout;
    }

    protected void endBody() {
        WToolbarLayout layout = (WToolbarLayout) component;
        layout.removeAll();
        List parts = bodyParts();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) instanceof WToolbar) {
                layout.addToolbar((WToolbar) parts.get(i), 0);
            }
        }
    }
}
