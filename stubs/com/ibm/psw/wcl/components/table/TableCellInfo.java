// Stand-in for the web component library's TableCellInfo: a table cell's value with its view row and column.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.CellInfo;

public class TableCellInfo extends CellInfo {
    private final int row;
    private final int column;

    public TableCellInfo(WComponent owner, Object value, boolean selected, int row, int column) {
        super(owner, value, selected);
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
