// Stand-in for the web component library's WNotebookComponent: a part of a notebook (1 tabs, 2 page, 3 buttons).
package com.ibm.psw.wcl.components.notebook;

import com.ibm.psw.wcl.core.WContainer;

public class WNotebookComponent extends WContainer {
    public static final int TABS = 1;
    public static final int PAGE = 2;
    public static final int BUTTONS = 3;

    private final WNotebook notebook;
    private final int type;
    private final WContainer content = new WContainer();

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

    /**
     * The current page for the page part; otherwise, and while the notebook has no page, an
     * empty container of the part's own (a renderer of the part renders the container's output).
     */
    public WContainer getContainer() {
        WNotebookPage page = type == PAGE ? notebook.getCurrentPage() : null;
        return page != null ? (WContainer) page : content;
    }
}
