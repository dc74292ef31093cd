// Stand-in for the web component library's WCheckBox tag: a check box.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.tags.core.AWComponentTag;

import javax.servlet.jsp.JspException;

public class WCheckBoxTag extends AWComponentTag {
    protected WComponent createComponent() {
        return new WCheckBox();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WCheckBox box = (WCheckBox) c;
        box.setText(attr("text"));
        box.setChecked(flag("isChecked", false));
    }
}
