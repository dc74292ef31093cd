// Stand-in for the web console components' WccTitlebar: a bar with a title.
package com.ibm.psw.wcc.common;

import com.ibm.psw.wcl.core.WContainer;

public class WccTitlebar extends WContainer {
    private String title;

    public WccTitlebar() {
    }

    public WccTitlebar(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
