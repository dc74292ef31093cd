// Stand-in for the web component library's WSelectionBox tag: a list box.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WSelectionBox;

import javax.servlet.jsp.JspException;

public class WSelectionBoxTag extends AWListComponentTag {
    protected WComponent createComponent() {
        return new WSelectionBox();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WSelectionBox box = (WSelectionBox) c;
        box.setMultiple(flag("isMultiple", false));
        box.setVisibleRows(number("visibleRows", number("size", box.getVisibleRows())));
    }
}
