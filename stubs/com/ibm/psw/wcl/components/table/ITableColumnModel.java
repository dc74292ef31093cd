// Stand-in for the web component library's ITableColumnModel: the view columns of a table.
package com.ibm.psw.wcl.components.table;

import java.util.Enumeration;

public interface ITableColumnModel {
    int getColumnCount();

    WTableColumn getColumn(int index);

    Enumeration getColumns();
}
