package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts an ACTION of a panel into a <code>wcl:WButton</code> firing the action's name as its
 * command; a CANCEL action is the panel's cancel button. The caption of the action gives the
 * button its text. An action of a menu (ACTION-GROUP) is one of its items.
 */
public class ActionTag extends AbstractAuimlTag {

    public ActionTag(Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
        super(auimlElement, hmcmlDocument, resource, resources);
    }

    public void startHMCMLTag() {
        if (isMenuElement()) {
            setHmcmlElement(MenuTag.addMenuItem(this, hmcmlDocument));
            return;
        }
        Element cell = findPosition();
        if (cell == null)
            cell = getHmcmlMountPoint();
        if (cell == null)
            return;
        String name = getAttribute("NAME");
        String enabled = getAttribute("ENABLED");
        String shown = getAttribute("SHOWN");
        Element button = hmcmlDocument.createElementNS("wcl", "WButton");
        button.setAttribute("isEnabled", "FALSE".equals(enabled) ? "false" : "true");
        button.setAttribute("isVisible", "FALSE".equals(shown) ? "false" : "true");
        button.setAttribute("text", name);
        addHmcId(button, name);
        button.setAttributeNS("hmc", "command", name);
        if ("CANCEL".equalsIgnoreCase(name))
            button.setAttributeNS("hmc", "type", "cancel");
        String binding = getAttribute("BINDING");
        if (binding != null && binding.length() > 0)
            button.setAttributeNS("acvt", "actionBinding", binding);
        cell.appendChild(button);
        setHmcmlElement(button);
    }
}
