// Stand-in for the web component library's EditListener tag: adds a scoped listener to the enclosing combo box.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.IEditListener;
import com.ibm.psw.wcl.core.form.WComboBox;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class EditListenerTag extends AWNestedTag {
    protected void act() throws JspException {
        Object listener = scopedObject();
        if (!(listener instanceof IEditListener)) {
            throw new JspTagException("No edit listener under " + objectScopeId);
        }
        WComponent c = enclosingComponent();
        if (!(c instanceof WComboBox)) {
            throw new JspTagException("This tag must be nested inside a combo box tag");
        }
        ((WComboBox) c).addEditListener((IEditListener) listener);
    }
}
