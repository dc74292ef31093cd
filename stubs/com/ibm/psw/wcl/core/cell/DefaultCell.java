// Stand-in for the web component library's DefaultCell: a cell showing text, with optional child components.
package com.ibm.psw.wcl.core.cell;

public class DefaultCell extends AWCell {
    private String text;

    public DefaultCell() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
