// Stand-in for the web component library's WTree tag: a tree over a model kept in a scope.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.tree.IExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.WComponent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class WTreeTag extends AWComponentTag {
    protected WComponent createComponent() throws JspException {
        Object model = lookup(attr("treeModelScope"), attr("treeModelScopeId"));
        if (!(model instanceof IExtendedTreeModel)) {
            throw new JspTagException("No tree model under " + attr("treeModelScopeId"));
        }
        return new WTree((IExtendedTreeModel) model, number("features", WTree.FEATURE_SELECTION));
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WTree;
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        ((WTree) c).setRootVisible(flag("isRootVisible", true));
    }
}
