// Stand-in for the web component library's menu renderer: menu buttons, pop-up menus and toolbars.
package com.ibm.psw.wcl.renderers.menu.html;

import com.ibm.psw.wcl.components.menu.IMenuItem;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;
import com.ibm.psw.wcl.components.menu.WMenuButton;
import com.ibm.psw.wcl.components.menu.WPopupMenu;
import com.ibm.psw.wcl.components.toolbar.WToolbar;
import com.ibm.psw.wcl.components.toolbar.WToolbarLayout;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * A menu opens below its button or link. An entry runs its script, or fires its command on the
 * menu's component (posting the component's form when it has one).
 */
public class HTMLMenuRenderer extends HTMLContainerRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        WComponent c = (WComponent) renderObject;
        if (!c.isVisible()) {
            return doc.createOutput(rc);
        }
        renderClientScript(doc);
        if (c instanceof WMenuButton) {
            WMenuButton b = (WMenuButton) c;
            HTMLElement span = doc.createSPANElement();
            span.setAttribute("style", "position:relative;");
            HTMLInputElement button = doc.createINPUTElement("button");
            button.setId(b.getID());
            button.setValue((b.getText() == null ? "" : b.getText()) + " \u25bc");
            String menuId = b.getUniqueId() + "_menu";
            if (b.isEnabled()) {
                button.setAttribute("onclick", "return wclMenu('" + menuId + "');");
            } else {
                button.setDisabled(true);
            }
            renderCssStyles(rc, b, button, "b1");
            span.appendChild(button);
            if (b.getModel() != null && b.isEnabled()) {
                span.appendChild(menu(rc, doc, b, b.getModel().getRoot(), menuId, b.getValidationTarget()));
            }
            doc.appendToContentFragment(span);
        } else if (c instanceof WPopupMenu) {
            WPopupMenu m = (WPopupMenu) c;
            HTMLElement span = doc.createSPANElement();
            span.setAttribute("style", "position:relative;");
            String menuId = m.getUniqueId() + "_menu";
            HTMLAnchorElement open = doc.createAElement();
            open.setHref("#");
            open.setAttribute("onclick", "return wclMenu('" + menuId + "');");
            open.appendChild(doc.createTextNode(" \u25bc"));
            span.appendChild(open);
            span.appendChild(menu(rc, doc, m, m.getRoot(), menuId, null));
            doc.appendToContentFragment(span);
        } else if (c instanceof WToolbarLayout) {
            for (Iterator i = ((WContainer) c).getChildComponents(); i.hasNext();) {
                WContainer row = (WContainer) i.next();
                if (row.isVisible() && row.getChildComponentCount() > 0) {
                    HTMLElement div = doc.createDIVElement();
                    renderChildren(rc, row, div, doc);
                    doc.appendToContentFragment(div);
                }
            }
        } else if (c instanceof WToolbar) {
            WToolbar bar = (WToolbar) c;
            HTMLTableElement table = doc.createTABLEElement();
            table.setCellPadding("0");
            table.setCellSpacing(String.valueOf(bar.getGap()));
            table.setBorder("0");
            table.setId(bar.getID());
            HTMLTableRowElement tr = doc.createTRElement();
            table.appendChild(tr);
            for (Iterator i = bar.getChildComponents(); i.hasNext();) {
                WComponent child = (WComponent) i.next();
                if (!bar.isHorizontal()) {
                    tr = doc.createTRElement();
                    table.appendChild(tr);
                }
                HTMLTableCellElement td = doc.createTDElement();
                appendOutput(child.getOutput(rc), td, doc);
                tr.appendChild(td);
            }
            renderCssStyles(rc, bar, table, "tbar1");
            doc.appendToContentFragment(table);
        } else {
            return super.render(rc, renderObject);
        }
        return doc.createOutput(rc);
    }

    private HTMLElement menu(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WComponent owner, MenuInfo root,
        String menuId, IValidationTarget form) {
        HTMLElement div = doc.createDIVElement();
        div.setId(menuId);
        div.setAttribute("style", "display:none;position:absolute;left:0;top:1.6em;z-index:10;"
            + "background-color:#ffffff;border:1px solid #999999;padding:2px;white-space:nowrap;");
        renderCssStyles(rc, owner, div, "pop5");
        items(rc, doc, owner, root, div, form, 0);
        return div;
    }

    private void items(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WComponent owner, MenuInfo menu,
        HTMLElement div, IValidationTarget form, int depth) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            IMenuItem item = menu.getChild(i);
            HTMLElement line = doc.createDIVElement();
            line.setAttribute("style", "padding-left:" + (depth * 12) + "px;");
            if (item instanceof MenuInfo) {
                line.appendChild(doc.createTextNode(item.getText() == null ? "" : item.getText()));
                renderCssStyles(rc, owner, line, "pop6");
                div.appendChild(line);
                items(rc, doc, owner, (MenuInfo) item, div, form, depth + 1);
                continue;
            }
            MenuItemInfo entry = (MenuItemInfo) item;
            if (entry.getText() == null && entry.getCommand() == null) {
                line.appendChild(doc.createElement("HR"));
            } else if (!entry.isEnabled()) {
                line.appendChild(doc.createTextNode(entry.getText() == null ? "" : entry.getText()));
                line.setAttribute("style", line.getAttribute("style") + "color:#999999;");
            } else {
                HTMLAnchorElement a = doc.createAElement();
                if (entry.getOnClick() != null) {
                    a.setHref("javascript:void(0);");
                    a.setAttribute("onclick", entry.getOnClick());
                } else {
                    Properties p = new Properties();
                    p.setProperty("wa", entry.getCommand() == null ? "" : entry.getCommand());
                    a.setHref(rc.getTriggerFactory().createTriggerURL(owner, p));
                    IValidationTarget target = form != null ? form : WComponent.findWForm(owner);
                    if (target != null) {
                        a.setAttribute("onclick", submitScript(rc, target, owner, entry.getCommand()));
                    }
                }
                a.appendChild(doc.createTextNode(entry.getText() == null ? "" : entry.getText()));
                renderCssStyles(rc, owner, a, "pop5");
                line.appendChild(a);
            }
            div.appendChild(line);
        }
    }
}
