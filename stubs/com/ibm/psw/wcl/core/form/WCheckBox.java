// Stand-in for the web component library's WCheckBox: a check box; its state change is the property "false".
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

/**
 * The state is fired under the property name "false", the name every listener of this project
 * registers for. The check box is written after a hidden field of the same name, so a posted
 * form always carries the name, with the value "on" only when checked.
 */
public class WCheckBox extends AWInputComponent {
    public static final String CHECKED_PROPERTY = "false";
    public static final String ON = "on";

    private boolean checked;
    private String text;

    public WCheckBox() {
    }

    public WCheckBox(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        boolean old = this.checked;
        this.checked = checked;
        setDirty(true);
        if (old != checked) {
            firePropertyChange(CHECKED_PROPERTY, Boolean.valueOf(old), Boolean.valueOf(checked));
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object getCurrentValue() {
        return Boolean.valueOf(checked);
    }

    protected Object readRequest(TriggerContext tc) {
        String[] values = tc.getParameterValues(getName());
        if (values == null) {
            return NO_VALUE;
        }
        for (int i = 0; i < values.length; i++) {
            if (ON.equals(values[i])) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    protected void commitValue(Object value, TriggerContext tc) {
        setChecked(((Boolean) value).booleanValue());
    }
}
