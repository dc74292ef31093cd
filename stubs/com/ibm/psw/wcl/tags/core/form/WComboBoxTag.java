// Stand-in for the web component library's WComboBox tag: a drop-down list, optionally with an entry field.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WComboBox;

import javax.servlet.jsp.JspException;

public class WComboBoxTag extends AWListComponentTag {
    protected WComponent createComponent() {
        return new WComboBox();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WComboBox box = (WComboBox) c;
        box.setEditable(flag("isEditable", false));
        box.setTextEntrySize(number("textEntrySize", 0));
        box.setTextEntryMaxLength(number("textEntryMaxLength", 0));
        box.setTextEntryLabel(attr("textEntryLabel") != null ? attr("textEntryLabel") : attr("addOptionText"));
        if (attr("initialEntryFieldText") != null) {
            box.setCurrentTextEntryValue(attr("initialEntryFieldText"));
        }
    }
}
