// Stand-in for the web component library's DefaultHyperlinkCell: a cell whose text is a hyperlink.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.markup.WHyperlink;

public class DefaultHyperlinkCell extends AWCell {
    private WHyperlink hyperlink;

    public DefaultHyperlinkCell() {
        this(new WHyperlink());
    }

    public DefaultHyperlinkCell(WHyperlink hyperlink) {
        this.hyperlink = hyperlink != null ? hyperlink : new WHyperlink();
        add(this.hyperlink);
    }

    public WHyperlink getHyperlink() {
        return hyperlink;
    }

    public void setText(String text) {
        hyperlink.setText(text);
    }

    public String getText() {
        return hyperlink.getText();
    }
}
