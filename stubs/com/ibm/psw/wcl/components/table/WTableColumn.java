// Stand-in for the web component library's WTableColumn: one view column of a table.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.WComponent;

/** The row selection column has the model index Integer.MAX_VALUE. */
public class WTableColumn extends WComponent {
    private final int modelIndex;
    private Object headerValue;
    private int preferredWidth;
    private boolean displayable = true;
    private boolean sortable = true;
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

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public boolean isDisplayable() {
        return displayable;
    }

    public void setDisplayable(boolean displayable) {
        this.displayable = displayable;
    }

    public boolean isSortable() {
        return sortable && modelIndex != Integer.MAX_VALUE;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public boolean isSortedAscending() {
        return sortedAscending;
    }

    public void setSortedAscending(boolean sortedAscending) {
        this.sortedAscending = sortedAscending;
    }
}
