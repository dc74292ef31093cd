// Stand-in for the web console components' taskbar renderer: left area, button links and right area in a row.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcc.common.WccTitlebar;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.core.html.HTMLPageRenderer;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class HTMLTaskbarRenderer extends HTMLPageRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (renderObject instanceof WccTaskbarButton) {
            WccTaskbarButton b = (WccTaskbarButton) renderObject;
            HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
            HTMLAnchorElement a = doc.createAElement();
            a.setHref(rc.getTriggerFactory().createTriggerURL(b, new Properties()));
            a.setId(b.getID());
            a.appendChild(doc.createTextNode(b.getText() == null ? "" : b.getText()));
            a.setAttribute("style", "padding:2px 6px;border:1px solid #999999;text-decoration:none;"
                + (b.isSelected() ? "font-weight:bold;" : ""));
            renderCssStyles(rc, b, a, "tbar1");
            doc.appendToContentFragment(a);
            return doc.createOutput(rc);
        }
        if (renderObject instanceof WccTitlebar) {
            WccTitlebar t = (WccTitlebar) renderObject;
            HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
            HTMLElement div = doc.createDIVElement();
            if (t.getTitle() != null) {
                div.appendChild(doc.createTextNode(t.getTitle()));
            }
            renderChildren(rc, t, div, doc);
            renderCssStyles(rc, t, div, "ttl1");
            doc.appendToContentFragment(div);
            return doc.createOutput(rc);
        }
        return super.render(rc, renderObject);
    }

    protected void renderBody(RenderingContext rc, WPage page, HTMLElement body, HTMLDocumentFragmentWrapper doc)
        throws RendererException {
        if (!(page instanceof WccTaskbar)) {
            super.renderBody(rc, page, body, doc);
            return;
        }
        WccTaskbar bar = (WccTaskbar) page;
        HTMLTableElement table = doc.createTABLEElement();
        table.setWidth("100%");
        table.setCellPadding("0");
        table.setCellSpacing("0");
        HTMLTableRowElement tr = doc.createTRElement();
        table.appendChild(tr);
        HTMLTableCellElement left = doc.createTDElement();
        if (bar.getLeftWidth() != null) {
            left.setWidth(bar.getLeftWidth());
        }
        appendOutput(bar.getLeftContainer().getOutput(rc), left, doc);
        tr.appendChild(left);
        HTMLTableCellElement buttons = doc.createTDElement();
        buttons.setNoWrap(true);
        for (Iterator i = bar.getTaskButtonRow().getChildComponents(); i.hasNext();) {
            appendOutput(((WccTaskbarButton) i.next()).getOutput(rc), buttons, doc);
            buttons.appendChild(doc.createTextNode(" "));
        }
        tr.appendChild(buttons);
        HTMLTableCellElement right = doc.createTDElement();
        if (bar.getRightWidth() != null) {
            right.setWidth(bar.getRightWidth());
        }
        right.setAlign("right");
        appendOutput(bar.getRightContainer().getOutput(rc), right, doc);
        tr.appendChild(right);
        body.appendChild(table);
    }
}
