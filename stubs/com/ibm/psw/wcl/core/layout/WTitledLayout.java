// Stand-in for the web component library's WTitledLayout: content under a title and a description.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.WContainer;

public class WTitledLayout extends WContainer {
    private String title;
    private String description;
    private boolean subheading;

    public WTitledLayout() {
    }

    public WTitledLayout(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        setDirty(true);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSubheading() {
        return subheading;
    }

    public void setSubheading(boolean subheading) {
        this.subheading = subheading;
    }
}
