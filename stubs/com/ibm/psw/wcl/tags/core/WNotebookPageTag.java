// Stand-in for the web component library's WNotebookPage tag: a page of the enclosing notebook.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.WComponent;

import javax.servlet.jsp.JspException;

public class WNotebookPageTag extends AWContainerTag {
    protected WComponent createComponent() throws JspException {
        return new WNotebookPage(attr("tabText"));
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WNotebookPage;
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WNotebookPage page = (WNotebookPage) c;
        page.setDescription(attr("description") != null ? attr("description") : attr("title"));
        page.setAccessKey(attr("accessKey"));
    }

    protected void endBody() throws JspException {
        super.endBody();
        WNotebookTag notebook = (WNotebookTag) findAncestorWithClass(this, WNotebookTag.class);
        if (isCreationTime && notebook != null && flag("isFirstPage", false)) {
            notebook.setFirstPage((WNotebookPage) component);
        }
    }
}
