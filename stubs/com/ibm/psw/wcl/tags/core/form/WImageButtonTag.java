// Stand-in for the web component library's WImageButton tag: an image that links or fires its command.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.tags.core.AWComponentTag;

import javax.servlet.jsp.JspException;

public class WImageButtonTag extends AWComponentTag {
    protected WComponent createComponent() {
        return new WImageButton();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WImageButton b = (WImageButton) c;
        b.setURL(attr("url"));
        b.setAltText(attr("altText"));
        b.setTitle(attr("title") != null ? attr("title") : attr("altText"));
        b.setAlign(attr("align"));
        b.setLinkUrl(attr("value"));
        b.setLinkTarget(attr("target"));
    }
}
