// Stand-in for the web component library's WMenuButton tag: a menu button over a menu model kept in a scope.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.menu.DefaultMenuModel;
import com.ibm.psw.wcl.components.menu.WMenuButton;
import com.ibm.psw.wcl.core.WComponent;

import javax.servlet.jsp.JspException;

public class WMenuButtonTag extends AWComponentTag {
    protected WComponent createComponent() throws JspException {
        WMenuButton button = new WMenuButton(attr("text"));
        Object model = attr("menuModelScopeId") == null ? null : lookup(attr("menuModelScope"), attr("menuModelScopeId"));
        if (model instanceof DefaultMenuModel) {
            button.setModel((DefaultMenuModel) model);
        }
        return button;
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WMenuButton;
    }
}
