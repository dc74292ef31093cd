// Stand-in for the web component library's WTextArea: a multi-line text field (property "text").
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

public class WTextArea extends AWInputComponent {
    private String text;
    private int rows;
    private int columns;
    private boolean wrap = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text;
        setDirty(true);
        if (old == null ? text != null : !old.equals(text)) {
            firePropertyChange(WTextEntry.TEXT_PROPERTY, old, text);
        }
    }

    public Object getCurrentValue() {
        return text;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isWrap() {
        return wrap;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    protected Object readRequest(TriggerContext tc) {
        String value = tc.getParameter(getName());
        return value == null ? NO_VALUE : value;
    }

    protected void commitValue(Object value, TriggerContext tc) {
        setText((String) value);
    }
}
