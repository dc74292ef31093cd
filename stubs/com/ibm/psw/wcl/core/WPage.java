// Stand-in for the web component library's WPage: a page rendered as a whole HTML document.
package com.ibm.psw.wcl.core;

public class WPage extends AWPage {
    private String title;

    public WPage() {
        super(null);
    }

    public WPage(String pageName) {
        super(pageName);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
