// Stand-in for the web component library's WForm tag: a form whose body's markup and fields become its children.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

import javax.servlet.jsp.JspException;

public class WFormTag extends AWContainerTag {
    protected WComponent createComponent() {
        return new WForm();
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WForm;
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        if (attr("method") != null) {
            ((WForm) c).setMethod(attr("method"));
        }
    }
}
