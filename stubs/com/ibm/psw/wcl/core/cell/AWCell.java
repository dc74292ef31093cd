// Stand-in for the web component library's AWCell: a cell prototype a table or tree renders each value with.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.FDAContent;

import java.util.Vector;

public abstract class AWCell extends WContainer {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private boolean noWrap = true;
    private String horizontalAlignment;
    private final Vector fdaContents = new Vector();

    public boolean getNoWrap() {
        return noWrap;
    }

    public void setNoWrap(boolean noWrap) {
        this.noWrap = noWrap;
    }

    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment = alignment == ALIGN_CENTER ? "center" : alignment == ALIGN_RIGHT ? "right" : "left";
    }

    public void setHorizontalAlignment(String alignment) {
        horizontalAlignment = alignment;
    }

    public String getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /** Help entries the cell carries for the area that shows field-level help. */
    public void addAllFDAContent(Vector contents) {
        fdaContents.clear();
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i) instanceof FDAContent) {
                    fdaContents.add(contents.get(i));
                }
            }
        }
    }

    public Vector getFDAContents() {
        return fdaContents;
    }
}
