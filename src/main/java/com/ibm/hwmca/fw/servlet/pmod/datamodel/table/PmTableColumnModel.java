package com.ibm.hwmca.fw.servlet.pmod.datamodel.table;

/**
 * A data bean or table model that describes the columns of its tables.
 */
public interface PmTableColumnModel {

    /** The column of the named table, or null when it is shown plainly. */
    public PmTableColumn getColumn(String tableName, int column);
}
