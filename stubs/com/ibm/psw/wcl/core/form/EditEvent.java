// Stand-in for the web component library's EditEvent: text typed into an editable combo box.
package com.ibm.psw.wcl.core.form;

import java.util.EventObject;

public class EditEvent extends EventObject {
    private final Object value;

    public EditEvent(Object source, Object value) {
        super(source);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
