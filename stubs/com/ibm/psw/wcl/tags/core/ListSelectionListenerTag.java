// Stand-in for the web component library's ListSelectionListener tag: adds a scoped listener to the enclosing list component.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWListComponent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class ListSelectionListenerTag extends AWNestedTag {
    protected void act() throws JspException {
        Object listener = scopedObject();
        if (!(listener instanceof IExtendedListSelectionListener)) {
            throw new JspTagException("No list selection listener under " + objectScopeId);
        }
        WComponent c = enclosingComponent();
        if (!(c instanceof AWListComponent)) {
            throw new JspTagException("This tag must be nested inside a list component tag");
        }
        ((AWListComponent) c).addListSelectionListener((IExtendedListSelectionListener) listener);
    }
}
