// Stand-in for the web component library's WNotebook tag: a notebook whose pages are the page tags in its body.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.WComponent;

import java.util.List;

import javax.servlet.jsp.JspException;

/** A notebook the application put in the object scope under the id (such as a custom one) is used. */
public class WNotebookTag extends AWContainerTag {
    private WNotebookPage firstPage;

    protected WComponent createComponent() throws JspException {
        return attr("features") == null ? new WNotebook() : new WNotebook(number("features", 2));
    }

    protected boolean accepts(Object existing) {
        return existing instanceof WNotebook;
    }

    void setFirstPage(WNotebookPage page) {
        firstPage = page;
    }

    protected void endBody() throws JspException {
        WNotebook notebook = (WNotebook) component;
        List parts = bodyParts();
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.get(i);
            if (part instanceof WNotebookPage && notebook.indexOfPage((WNotebookPage) part) < 0) {
                notebook.addPage((WNotebookPage) part);
            }
        }
        if (firstPage != null && isCreationTime) {
            notebook.setCurrentPage(firstPage);
        }
    }

    protected void reset() {
        firstPage = null;
        super.reset();
    }
}
