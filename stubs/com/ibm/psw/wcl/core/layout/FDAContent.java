// Stand-in for the web component library's FDAContent: one entry of field-level help (id, title, text).
package com.ibm.psw.wcl.core.layout;

import java.io.Serializable;

public class FDAContent implements Serializable {
    private final String id;
    private final String title;
    private final String text;

    public FDAContent(String id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getFDATitle() {
        return title;
    }

    public String getFDAText() {
        return text;
    }
}
