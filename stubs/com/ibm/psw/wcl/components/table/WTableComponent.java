// Stand-in for the web component library's WTableComponent: a part of a table (1 toolbar, 2 list).
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.WContainer;

public class WTableComponent extends WContainer {
    public static final int TOOLBAR = 1;
    public static final int LIST = 2;

    private final WTable table;
    private final int type;

    public WTableComponent(WTable table, int type) {
        this.table = table;
        this.type = type;
    }

    public WTable getTable() {
        return table;
    }

    public int getType() {
        return type;
    }
}
