// Stand-in for the web component library's WTextArea tag: a multi-line text field.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.tags.core.AWComponentTag;

import javax.servlet.jsp.JspException;

public class WTextAreaTag extends AWComponentTag {
    protected WComponent createComponent() {
        return new WTextArea();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WTextArea area = (WTextArea) c;
        area.setText(attr("text"));
        area.setRows(number("rows", 0));
        area.setColumns(number("columns", 0));
        area.setWrap(flag("wrap", true));
    }
}
