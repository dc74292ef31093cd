// Stand-in for the web console components' task button row: the buttons of a taskbar.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcl.core.WContainer;

public class WccTaskButtonRow extends WContainer {
    private boolean autoZOrder = true;

    /** With true, a selected button moves to the front of the row. */
    public void setAutoZOrder(boolean autoZOrder) {
        this.autoZOrder = autoZOrder;
    }

    public boolean isAutoZOrder() {
        return autoZOrder;
    }
}
