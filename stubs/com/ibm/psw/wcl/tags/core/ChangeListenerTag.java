// Stand-in for the web component library's ChangeListener tag: adds a scoped listener to the enclosing radio button group.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.swing.event.ChangeListener;

public class ChangeListenerTag extends AWNestedTag {
    protected void act() throws JspException {
        Object listener = scopedObject();
        if (!(listener instanceof ChangeListener)) {
            throw new JspTagException("No change listener under " + objectScopeId);
        }
        WComponent c = enclosingComponent();
        if (!(c instanceof WRadioButtonGroup)) {
            throw new JspTagException("This tag must be nested inside a radio button group tag");
        }
        ((WRadioButtonGroup) c).addChangeListener((ChangeListener) listener);
    }
}
