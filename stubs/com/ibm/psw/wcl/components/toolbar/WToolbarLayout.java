// Stand-in for the web component library's WToolbarLayout: rows of toolbars; each row can be shown or hidden.
package com.ibm.psw.wcl.components.toolbar;

import com.ibm.psw.wcl.core.WContainer;

public class WToolbarLayout extends WContainer {
    /** Adds the toolbar to the row, making the rows up to it. */
    public void addToolbar(WToolbar toolbar, int row) {
        while (getChildComponentCount() <= row) {
            add(new WContainer());
        }
        ((WContainer) getChildComponent(row)).add(toolbar);
    }

    public WToolbar getToolbar(int row, int index) {
        WContainer r = (WContainer) getChildComponent(row);
        return r == null ? null : (WToolbar) r.getChildComponent(index);
    }

    /** True when some row holds a toolbar. */
    public boolean hasToolbars() {
        for (int i = 0; i < getChildComponentCount(); i++) {
            if (((WContainer) getChildComponent(i)).getChildComponentCount() > 0) {
                return true;
            }
        }
        return false;
    }
}
