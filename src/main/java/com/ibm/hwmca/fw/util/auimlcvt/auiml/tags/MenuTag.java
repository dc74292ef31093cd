package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts an ACTION-GROUP into an <code>hmc:Menu</code> of the menu bar (or, nested, a menu of
 * the menu holding it) with the group's NAME as its id; its caption gives the menu its text, its
 * ACTIONs are the menu items.
 */
public class MenuTag extends AbstractAuimlTag {

    public MenuTag(Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
        super(auimlElement, hmcmlDocument, resource, resources);
    }

    public void startHMCMLTag() {
        Element parent = getHmcmlMountPoint();
        if (parent == null)
            return;
        String name = getAttribute("NAME");
        Element menu = hmcmlDocument.createElementNS("hmc", "Menu");
        menu.setAttribute("id", name);
        menu.setAttribute("text", name);
        parent.appendChild(menu);
        setHmcmlElement(menu);
    }

    /**
     * Converts an ACTION of a menu into an <code>hmc:MenuItem</code>; its id and command are the
     * NAME of the outermost ACTION-GROUP holding it, a dot and its own NAME.
     */
    static Element addMenuItem(AbstractAuimlTag action, Document hmcmlDocument) {
        Element parent = action.getHmcmlMountPoint();
        if (parent == null)
            return null;
        Element menu = (Element) action.getElement().getParentNode();
        while (menu.getParentNode() instanceof Element
               && ((Element) menu.getParentNode()).getTagName().equals("ACTION-GROUP"))
            menu = (Element) menu.getParentNode();
        String name = action.getAttribute("NAME");
        String command = menu.getAttribute("NAME") + "." + name;
        Element item = hmcmlDocument.createElementNS("hmc", "MenuItem");
        item.setAttribute("id", command);
        item.setAttribute("command", command);
        item.setAttribute("text", name);
        if ("FALSE".equals(action.getAttribute("ENABLED")))
            item.setAttribute("isEnabled", "false");
        parent.appendChild(item);
        return item;
    }
}
