package com.ibm.hwmca.fw.servlet.pmod.datamodel.table;

/**
 * Cells chosen from a list of values in a combo box; with immediate notification a change is sent
 * at once.
 */
public class PmComboBoxCellInfo extends PmSimpleCellInfo {

    private final Object[] values;
    private final boolean immediateNotification;

    public PmComboBoxCellInfo(Object[] values, boolean immediateNotification) {
        this.values = values;
        this.immediateNotification = immediateNotification;
    }

    public Object[] getValues() {
        return values;
    }

    public boolean isImmediateNotification() {
        return immediateNotification;
    }
}
