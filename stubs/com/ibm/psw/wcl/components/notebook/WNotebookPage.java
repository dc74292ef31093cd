// Stand-in for the web component library's WNotebookPage: one page of a notebook, with its tab text.
package com.ibm.psw.wcl.components.notebook;

import com.ibm.psw.wcl.core.WContainer;

public class WNotebookPage extends WContainer {
    private String tabText;
    private String description;
    private String accessKey;

    public WNotebookPage() {
    }

    public WNotebookPage(String tabText) {
        this.tabText = tabText;
    }

    public String getTabText() {
        return tabText;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }
}
