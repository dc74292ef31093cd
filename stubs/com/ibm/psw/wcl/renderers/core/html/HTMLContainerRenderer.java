// Stand-in for the web component library's HTMLContainerRenderer: renders containers, layouts and cells.
package com.ibm.psw.wcl.renderers.core.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.layout.WBoxLayout;
import com.ibm.psw.wcl.core.layout.WTitledLayout;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/** A plain container writes its visible children one after another. */
public class HTMLContainerRenderer extends HTMLComponentRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (!(renderObject instanceof WContainer)) {
            return super.render(rc, renderObject);
        }
        WContainer container = (WContainer) renderObject;
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (!container.isVisible()) {
            return doc.createOutput(rc);
        }
        if (container instanceof WBoxLayout) {
            doc.appendToContentFragment(renderBox(rc, doc, (WBoxLayout) container));
        } else if (container instanceof WTitledLayout) {
            WTitledLayout t = (WTitledLayout) container;
            HTMLElement div = doc.createDIVElement();
            if (t.getTitle() != null) {
                HTMLElement title = doc.createDIVElement();
                title.appendChild(doc.createTextNode(t.getTitle()));
                renderCssStyles(rc, t, title, t.isSubheading() ? "ttl2" : "ttl1");
                div.appendChild(title);
            }
            if (t.getDescription() != null) {
                HTMLElement d = doc.createDIVElement();
                d.appendChild(doc.createTextNode(t.getDescription()));
                renderCssStyles(rc, t, d, "ttl2");
                div.appendChild(d);
            }
            renderChildren(rc, container, div, doc);
            doc.appendToContentFragment(div);
        } else if (container instanceof AWCell) {
            AWCell cell = (AWCell) container;
            HTMLElement span = doc.createSPANElement();
            if (cell.getHorizontalAlignment() != null) {
                span.setAttribute("style", "text-align:" + cell.getHorizontalAlignment() + ";");
            }
            renderChildren(rc, cell, span, doc);
            String text = cell instanceof DefaultCell ? ((DefaultCell) cell).getText() : null;
            if (text != null) {
                // a text that its bean wraps in <html></html> is markup
                boolean markup = text.regionMatches(true, 0, "<html>", 0, 6)
                    && text.regionMatches(true, text.length() - 7, "</html>", 0, 7);
                span.appendChild(markup ? doc.createMarkupTextNode(text.substring(6, text.length() - 7)) : doc.createTextNode(text));
            }
            renderCssStyles(rc, cell, span, "cel1");
            doc.appendToContentFragment(span);
        } else {
            renderChildren(rc, container, doc.getContentFragment(), doc);
        }
        return doc.createOutput(rc);
    }

    /** Appends the output of each visible child under the node, and its head parts to the head. */
    protected void renderChildren(RenderingContext rc, WContainer container, Node parent,
        HTMLDocumentFragmentWrapper doc) throws RendererException {
        for (Iterator i = container.getChildComponents(); i.hasNext();) {
            WComponent child = (WComponent) i.next();
            if (child.isVisible()) {
                appendOutput(child.getOutput(rc), parent, doc);
            }
        }
    }

    protected static void appendOutput(IOutput out, Node parent, HTMLDocumentFragmentWrapper doc) {
        if (out instanceof IHTMLDocumentFragmentOutput) {
            ((IHTMLDocumentFragmentOutput) out).appendContentFragment(parent);
            ((IHTMLDocumentFragmentOutput) out).appendHeadFragment(doc.getHeadFragment());
        }
    }

    private HTMLTableElement renderBox(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WBoxLayout box)
        throws RendererException {
        HTMLTableElement table = doc.createTABLEElement();
        table.setCellPadding("0");
        table.setCellSpacing(String.valueOf(box.getGap()));
        table.setBorder("0");
        if (box.getWidth() != null) {
            table.setWidth(box.getWidth());
        }
        renderCssStyles(rc, box, table, "lyt1");
        HTMLTableRowElement row = null;
        for (Iterator i = box.getChildComponents(); i.hasNext();) {
            WComponent child = (WComponent) i.next();
            if (!child.isVisible()) {
                continue;
            }
            if (row == null || !box.isHorizontal()) {
                row = doc.createTRElement();
                table.appendChild(row);
            }
            HTMLTableCellElement td = doc.createTDElement();
            String align = box.getAlignment(child);
            if (align != null) {
                td.setAlign(align);
            }
            td.setVAlign("middle");
            renderCssStyles(rc, box, td, "lyt2");
            appendOutput(child.getOutput(rc), td, doc);
            row.appendChild(td);
        }
        return table;
    }
}
