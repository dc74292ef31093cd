// Stand-in for the web component library's UserAction tag: a button firing actionValue to a scoped listener.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;

import javax.servlet.jsp.JspException;

/** The listener is the object under objectScopeId in the object scope. */
public class UserActionTag extends AWComponentTag {
    protected WComponent createComponent() throws JspException {
        WButton button = new WButton(attr("text") != null ? attr("text") : attr("actionValue"));
        button.setCommand(attr("actionValue"));
        Object listener = lookup(attr("objectScope"), attr("objectScopeId"));
        if (listener instanceof ICommandListener) {
            button.addCommandListener((ICommandListener) listener);
        }
        return button;
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WButton;
    }
}
