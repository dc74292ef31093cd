// Stand-in for the web component library's WToolbar: a row (or column) of controls with separators.
package com.ibm.psw.wcl.components.toolbar;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.markup.WMarkup;

public class WToolbar extends WContainer {
    private final boolean horizontal;
    private int gap;

    public WToolbar() {
        this("horizontal");
    }

    public WToolbar(String orientation) {
        horizontal = !"vertical".equalsIgnoreCase(orientation);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void add(WComponent component) {
        super.add(component);
    }

    public void addSeparator() {
        super.add(new WMarkup("<span class=\"tbar1\">&nbsp;|&nbsp;</span>"));
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
