// Stand-in for the web component library's WNotebookComponent: a part of a notebook (1 tabs, 2 page, 3 buttons).
package com.ibm.psw.wcl.components.notebook;

import com.ibm.psw.wcl.core.WContainer;

public class WNotebookComponent extends WContainer {
    public static final int TABS = 1;
    public static final int PAGE = 2;
    public static final int BUTTONS = 3;

    private final WNotebook notebook;
    private final int type;

    public WNotebookComponent(WNotebook notebook, int type) {
        this.notebook = notebook;
        this.type = type;
    }

    public WNotebook getNotebook() {
        return notebook;
    }

    public int getType() {
        return type;
    }

    /** The current page for the page part, this part itself otherwise. */
    public WContainer getContainer() {
        if (type == PAGE) {
            WNotebookPage page = notebook.getCurrentPage();
            return page != null ? (WContainer) page : this;
        }
        return this;
    }
}
