// Stand-in for the web component library's Option: a list entry with a value and its shown text.
package com.ibm.psw.wcl.core.form;

import java.io.Serializable;

public class Option implements Serializable {
    private final String value;
    private final Object text;

    public Option(String value, Object text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public Object getText() {
        return text;
    }

    public String toString() {
        return text == null ? "" : text.toString();
    }
}
