// Stand-in for the web component library's CellInfo: the value of one cell and whether its row is selected.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.WComponent;

public class CellInfo {
    private final WComponent owner;
    private final Object value;
    private boolean selected;

    public CellInfo(WComponent owner, Object value, boolean selected) {
        this.owner = owner;
        this.value = value;
        this.selected = selected;
    }

    public WComponent getOwnerComponent() {
        return owner;
    }

    public Object getValue() {
        return value;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
