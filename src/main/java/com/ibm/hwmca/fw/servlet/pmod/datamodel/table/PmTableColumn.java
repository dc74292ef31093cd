package com.ibm.hwmca.fw.servlet.pmod.datamodel.table;

/**
 * A column of a table model, described by how its cells are shown.
 */
public class PmTableColumn {

    private final PmSimpleCellInfo cellInfo;

    public PmTableColumn(PmSimpleCellInfo cellInfo) {
        this.cellInfo = cellInfo;
    }

    public PmSimpleCellInfo getCellInfo() {
        return cellInfo;
    }
}
