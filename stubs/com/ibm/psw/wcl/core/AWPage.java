// Stand-in for the web component library's AWPage: the top container of a page, kept in a scope under its name.
package com.ibm.psw.wcl.core;

public abstract class AWPage extends WContainer {
    private String pageName;
    private String pageScope;
    private String baseURL;

    protected AWPage(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        if (pageName == null) {
            pageName = "page" + getUniqueId();
        }
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** The scope the page is kept in, so that a trigger can find it again. */
    public String getPageScope() {
        return pageScope;
    }

    public void setPageScope(String pageScope) {
        this.pageScope = pageScope;
    }

    /** The folder of the URL the page was first shown at; its relative links are read from there. */
    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }
}
