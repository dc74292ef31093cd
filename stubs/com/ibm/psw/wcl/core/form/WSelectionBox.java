// Stand-in for the web component library's WSelectionBox: a list box with single or multiple selection.
package com.ibm.psw.wcl.core.form;

public class WSelectionBox extends AWListComponent {
    private boolean multiple;
    private int visibleRows = 4;

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public int getVisibleRows() {
        return visibleRows;
    }

    public void setVisibleRows(int visibleRows) {
        this.visibleRows = visibleRows;
    }
}
