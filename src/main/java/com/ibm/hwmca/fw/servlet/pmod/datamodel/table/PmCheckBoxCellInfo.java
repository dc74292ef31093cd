package com.ibm.hwmca.fw.servlet.pmod.datamodel.table;

/**
 * Cells shown as check boxes; with immediate notification a change is sent at once.
 */
public class PmCheckBoxCellInfo extends PmSimpleCellInfo {

    private final boolean immediateNotification;

    public PmCheckBoxCellInfo(boolean immediateNotification) {
        this.immediateNotification = immediateNotification;
    }

    public boolean isImmediateNotification() {
        return immediateNotification;
    }
}
