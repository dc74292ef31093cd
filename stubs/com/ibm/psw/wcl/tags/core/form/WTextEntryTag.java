// Stand-in for the web component library's WTextEntry tag: a one-line text field.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.tags.core.AWComponentTag;

import javax.servlet.jsp.JspException;

public class WTextEntryTag extends AWComponentTag {
    protected WComponent createComponent() throws JspException {
        return new WTextEntry();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        setWTextEntryAttributes((WTextEntry) c);
        setAWInputComponentAttributes((AWInputComponent) c);
    }

    /** Text, size, maximum length and password of a text field. */
    public void setWTextEntryAttributes(WTextEntry c) throws JspException {
        if (attr("text") != null) {
            c.setText(attr("text"));
        } else if (attr("value") != null) {
            c.setText(attr("value"));
        }
        c.setSize(number("size", c.getSize()));
        c.setMaxLength(number("maxLength", c.getMaxLength()));
        c.setPassword(flag("isPassword", c.isPassword()));
    }
}
