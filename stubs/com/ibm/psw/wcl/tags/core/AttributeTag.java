// Stand-in for the web component library's Attribute tag: an extra HTML attribute of the enclosing component.
package com.ibm.psw.wcl.tags.core;

import javax.servlet.jsp.JspException;

public class AttributeTag extends AWNestedTag {
    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected void act() throws JspException {
        if (name != null) {
            enclosingComponent().setAttribute(name, value == null ? "" : value);
        }
    }
}
