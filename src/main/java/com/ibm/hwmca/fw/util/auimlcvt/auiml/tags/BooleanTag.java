/*
 * Builds an HMCML check box for an AUIML boolean and places it in the cell that findPosition
 * returns, or at the mount point when that is null. It copies the enablement, visibility, id,
 * bound property and selection notification onto the check box, records it as this tag's element,
 * then adds help.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts a BOOLEAN of a panel into a <code>wcl:WCheckBox</code> bound to the data bean property
 * its BINDING names. Its caption is placed after it.
 */
public class BooleanTag extends AbstractAuimlTag {

    public BooleanTag(Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
        super(auimlElement, hmcmlDocument, resource, resources);
    }

    public void startHMCMLTag() {
        Element cell = findPosition();
        if (cell == null)
            cell = getHmcmlMountPoint();
        // With neither a cell nor a mount point, nothing is emitted and no element is recorded.
        if (cell == null)
            return;
        Element checkBox = hmcmlDocument.createElementNS("wcl", "WCheckBox");
        // Only the exact value "FALSE" disables the box; any other value, or none, leaves it
        // enabled.
        checkBox.setAttribute("isEnabled", "FALSE".equals(getAttribute("ENABLED")) ? "false" : "true");
        checkBox.setAttribute("isVisible", "FALSE".equals(getAttribute("SHOWN")) ? "false" : "true");
        addHmcId(checkBox, getAttribute("NAME"));
        checkBox.setAttributeNS("hmc", "property", getBindingProperty());
        if ("TRUE".equals(getAttribute("NOTIFY-SELECTION")))
            checkBox.setAttributeNS("hmc", "notifySelect", "immediate");
        cell.appendChild(checkBox);
        setHmcmlElement(checkBox);
        addHelpToHmcmlElement();
    }
}
