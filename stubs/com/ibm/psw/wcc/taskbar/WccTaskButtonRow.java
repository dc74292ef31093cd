// Stand-in for the web console components' task button row: the buttons of a taskbar.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcl.core.WContainer;

public class WccTaskButtonRow extends WContainer {
    /** Buttons keep the order they were added in. */
    public void setAutoZOrder(boolean autoZOrder) {
    }

}
