package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts a GROUP of style MENU-BAR into the panel's menu bar, an <code>hmc:MenuBar</code> with
 * the group's NAME as its id; the ACTION-GROUPs it holds are its menus.
 */
public class MenuBarTag extends AbstractAuimlTag {

    public MenuBarTag(Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
        super(auimlElement, hmcmlDocument, resource, resources);
    }

    public void startHMCMLTag() {
        Element cell = findPosition();
        if (cell == null)
            cell = getHmcmlMountPoint();
        if (cell == null)
            return;
        Element menuBar = hmcmlDocument.createElementNS("hmc", "MenuBar");
        addHmcId(menuBar, getAttribute("NAME"));
        cell.appendChild(menuBar);
        setHmcmlElement(menuBar);
    }
}
