package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

/**
 * The value of an edited table cell, as the table model receives it through setValueAt, so the
 * model can tell an edit from other updates.
 */
public class EditableTableCellUpdate {

    private final Object value;

    public EditableTableCellUpdate(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
