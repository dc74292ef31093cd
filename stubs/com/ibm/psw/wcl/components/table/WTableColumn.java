// Stand-in for the web component library's WTableColumn: one view column of a table.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.WComponent;

/** The row selection column has the model index Integer.MAX_VALUE. */
public class WTableColumn extends WComponent {
    private final int modelIndex;
    private Object headerValue;
    private boolean sortedAscending = true;

    public WTableColumn(int modelIndex, Object headerValue) {
        this.modelIndex = modelIndex;
        this.headerValue = headerValue;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public Object getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(Object headerValue) {
        this.headerValue = headerValue;
    }

    /** The browser sizes the columns. */
    public int getPreferredWidth() {
        return 0;
    }


    public boolean isDisplayable() {
        return true;
    }


    public boolean isSortable() {
        return modelIndex != Integer.MAX_VALUE;
    }


    public boolean isSortedAscending() {
        return sortedAscending;
    }

    public void setSortedAscending(boolean sortedAscending) {
        this.sortedAscending = sortedAscending;
    }
}
