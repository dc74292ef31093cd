// Stand-in for the web component library's container tag contract: a tag that takes the components nested in it.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;

import javax.servlet.jsp.JspException;

public interface IContainerTag {
    /** Takes a component whose tag ended inside this tag's body, at the current point of the body. */
    void addChildComponent(WComponent component) throws JspException;
}
