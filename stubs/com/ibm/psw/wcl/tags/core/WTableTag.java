// Stand-in for the web component library's WTable tag: a table over a model kept in a scope.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.WComponent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/** selectionMode is "single", "multiple", "no" (or a number: 0 single, 2 multiple, -1 none). */
public class WTableTag extends AWComponentTag {
    protected WComponent createComponent() throws JspException {
        Object model = lookup(attr("tableModelScope"), attr("tableModelScopeId"));
        if (!(model instanceof IExtendedTableModel)) {
            throw new JspTagException("No table model under " + attr("tableModelScopeId"));
        }
        return new WTable((IExtendedTableModel) model, null, number("features", 76));
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WTable;
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WTable table = (WTable) c;
        String mode = attr("selectionMode");
        if (mode != null) {
            if ("single".equalsIgnoreCase(mode)) {
                table.setSelectionMode(0);
            } else if ("multiple".equalsIgnoreCase(mode)) {
                table.setSelectionMode(2);
            } else if ("no".equalsIgnoreCase(mode) || "none".equalsIgnoreCase(mode)) {
                table.setSelectionMode(WTable.SELECTION_NONE);
            } else {
                table.setSelectionMode(number("selectionMode", 2));
            }
        }
        table.setRowsPerViewport(number("rowsPerViewport", number("size", table.getRowsPerViewport())));
        table.setDescription(attr("description"));
    }
}
