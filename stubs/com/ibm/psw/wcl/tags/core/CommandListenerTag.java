// Stand-in for the web component library's CommandListener tag: adds a scoped listener to the enclosing component.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.ICommandListener;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class CommandListenerTag extends AWNestedTag {
    protected void act() throws JspException {
        Object listener = scopedObject();
        if (!(listener instanceof ICommandListener)) {
            throw new JspTagException("No command listener under " + objectScopeId);
        }
        enclosingComponent().addCommandListener((ICommandListener) listener);
    }
}
