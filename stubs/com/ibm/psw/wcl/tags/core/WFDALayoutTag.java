// Stand-in for the web component library's WFDALayout tag: a layout with a field-level help area.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.WFDALayout;

import javax.servlet.jsp.JspException;

public class WFDALayoutTag extends AWContainerTag {
    protected WComponent createComponent() throws JspException {
        return new WFDALayout(number("features", 0));
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WFDALayout;
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        if (attr("description") != null) {
            ((WFDALayout) c).setDefaultDescription(attr("description"));
        }
        if (attr("altText") != null) {
            ((WFDALayout) c).setAltText(attr("altText"));
        }
    }
}
