// Stand-in for the web component library's FDAToggler tag: ties a scoped toggler to the enclosing help layout.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.layout.FDATogglerAdapter;
import com.ibm.psw.wcl.core.layout.WFDALayout;

import javax.servlet.jsp.JspException;

public class FDATogglerTag extends AWNestedTag {
    protected void act() throws JspException {
        Object toggler = objectScopeId == null ? null : scopedObject();
        if (toggler instanceof FDATogglerAdapter && enclosingComponent() instanceof WFDALayout) {
            ((FDATogglerAdapter) toggler).setFDALayout((WFDALayout) enclosingComponent());
        }
    }
}
