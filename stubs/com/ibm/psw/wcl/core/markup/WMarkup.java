// Stand-in for the web component library's markup component: markup text written as it is (page text between tags).
package com.ibm.psw.wcl.core.markup;

import com.ibm.psw.wcl.core.WComponent;

public class WMarkup extends WComponent {
    private final String markup;

    public WMarkup(String markup) {
        this.markup = markup;
    }

    public String getMarkup() {
        return markup;
    }
}
