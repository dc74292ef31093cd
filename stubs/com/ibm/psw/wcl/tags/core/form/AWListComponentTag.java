// Stand-in for the web component library's list field tag base: the list model comes from a scope.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWListComponent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.tags.core.AWComponentTag;

import javax.servlet.jsp.JspException;

public abstract class AWListComponentTag extends AWComponentTag {
    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        AWListComponent list = (AWListComponent) c;
        Object model = attr("listModelScopeId") == null ? null : lookup(attr("listModelScope"), attr("listModelScopeId"));
        if (model instanceof IExtendedListModel) {
            list.setModel((IExtendedListModel) model);
        }
        if (attr("selectedIndex") != null) {
            list.setSelectedIndex(number("selectedIndex", -1));
        }
    }
}
