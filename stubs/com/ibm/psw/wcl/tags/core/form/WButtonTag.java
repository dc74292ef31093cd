// Stand-in for the web component library's WButton tag: a push button.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.tags.core.AWComponentTag;

import javax.servlet.jsp.JspException;

public class WButtonTag extends AWComponentTag {
    protected WComponent createComponent() throws JspException {
        return new WButton(attr("text") != null ? attr("text") : attr("value"));
    }
}
