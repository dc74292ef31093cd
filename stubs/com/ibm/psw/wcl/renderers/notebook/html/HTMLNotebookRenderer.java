// Stand-in for the web component library's notebook renderer: a row of tabs over the current page.
package com.ibm.psw.wcl.renderers.notebook.html;

import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookComponent;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.util.Enumeration;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/** A tab posts the notebook's form with "turnPage(i)" for the notebook's action field. */
public class HTMLNotebookRenderer extends HTMLContainerRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (renderObject instanceof WNotebookComponent) {
            WNotebookComponent part = (WNotebookComponent) renderObject;
            if (part.getType() == WNotebookComponent.TABS) {
                doc.appendToContentFragment(tabs(rc, doc, part.getNotebook()));
            } else {
                renderChildren(rc, part.getContainer(), doc.getContentFragment(), doc);
            }
            return doc.createOutput(rc);
        }
        WNotebook notebook = (WNotebook) renderObject;
        if (!notebook.isVisible()) {
            return doc.createOutput(rc);
        }
        renderClientScript(doc);
        HTMLTableElement table = doc.createTABLEElement();
        table.setCellPadding("0");
        table.setCellSpacing("0");
        table.setWidth("100%");
        renderDirection(rc, notebook, table);
        for (int type = WNotebookComponent.TABS; type <= WNotebookComponent.BUTTONS; type++) {
            HTMLTableRowElement tr = doc.createTRElement();
            HTMLTableCellElement td = doc.createTDElement();
            appendOutput(notebook.getNotebookComponent(type).getOutput(rc), td, doc);
            if (type == WNotebookComponent.PAGE) {
                td.setAttribute("style", "border:1px solid #999999;padding:6px;");
            }
            tr.appendChild(td);
            table.appendChild(tr);
        }
        doc.appendToContentFragment(table);
        return doc.createOutput(rc);
    }

    private HTMLTableElement tabs(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WNotebook notebook) {
        HTMLTableElement table = doc.createTABLEElement();
        table.setCellPadding("0");
        table.setCellSpacing("0");
        HTMLTableRowElement tr = doc.createTRElement();
        AWInputComponent action = notebook.getInputComponent("action");
        WForm form = AWInputComponent.findWForm(action);
        int i = 0;
        for (Enumeration e = notebook.getPages(); e.hasMoreElements(); i++) {
            WNotebookPage page = (WNotebookPage) e.nextElement();
            HTMLTableCellElement td = doc.createTDElement();
            td.setClassName(i == notebook.getCurrentPageIndex() ? "tabSelected" : "tabNotSelected");
            if (page.getDescription() != null) {
                td.setTitle(page.getDescription());
            }
            HTMLAnchorElement a = doc.createAElement();
            a.setHref("#");
            if (notebook.isFeatureEnabled(WNotebook.FEATURE_PAGE_SWITCH) && form != null) {
                a.setAttribute("onclick", "return doNb('" + js(rc.encodeName(form.getName())) + "','"
                    + js(action.getName()) + "','turnPage(" + i + ")','" + js(rc.encodeName(action.getName())) + "','"
                    + rc.encodeName("wh") + "',null);");
            }
            if (page.getAccessKey() != null) {
                a.setAttribute("accesskey", page.getAccessKey());
            }
            a.appendChild(doc.createTextNode(page.getTabText() == null ? "" : page.getTabText()));
            td.appendChild(a);
            tr.appendChild(td);
        }
        table.appendChild(tr);
        return table;
    }
}
