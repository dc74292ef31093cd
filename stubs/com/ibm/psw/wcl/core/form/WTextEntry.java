// Stand-in for the web component library's WTextEntry: a one-line text field (property "text").
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

public class WTextEntry extends AWInputComponent {
    public static final String TEXT_PROPERTY = "text";

    private String text;
    private int size;
    private int maxLength;
    private boolean password;

    public WTextEntry() {
    }

    public WTextEntry(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text;
        setDirty(true);
        if (old == null ? text != null : !old.equals(text)) {
            firePropertyChange(TEXT_PROPERTY, old, text);
        }
    }

    public Object getCurrentValue() {
        return text;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }


    /** Fields are not drawn in layers here. */
    public void setLayering(boolean layering) {
    }

    protected Object readRequest(TriggerContext tc) {
        String value = tc.getParameter(getName());
        return value == null ? NO_VALUE : value;
    }

    protected void commitValue(Object value, TriggerContext tc) {
        setText((String) value);
    }
}
