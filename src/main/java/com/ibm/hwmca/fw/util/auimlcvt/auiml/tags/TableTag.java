/*
 * Builds an HMCML table for an AUIML table in the cell that findPosition returns, or at the mount
 * point. Its NAME serves as both its id and its model name.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts a TABLE of a panel into a <code>wcl:WTable</code> showing the table model its
 * ROW-STRUCTURE makes, named after the table.
 */
public class TableTag extends AbstractAuimlTag {

    public TableTag(Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
        super(auimlElement, hmcmlDocument, resource, resources);
    }

    public void startHMCMLTag() {
        Element cell = findPosition();
        if (cell == null)
            cell = getHmcmlMountPoint();
        // Without any place to put it, the table is skipped and no element is recorded.
        if (cell == null)
            return;
        String name = getAttribute("NAME");
        Element table = hmcmlDocument.createElementNS("wcl", "WTable");
        table.setAttribute("isEnabled", "FALSE".equals(getAttribute("ENABLED")) ? "false" : "true");
        table.setAttribute("isVisible", "FALSE".equals(getAttribute("SHOWN")) ? "false" : "true");
        String policy = getAttribute("SELECTION-POLICY");
        // Only an exact match counts: "NONE" gives "no" and "MULTIPLE" gives "multiple". Anything
        // else, such as "SINGLE", another value or no value, gives "single".
        table.setAttribute("selectionMode", "NONE".equals(policy) ? "no" : "MULTIPLE".equals(policy) ? "multiple" : "single");
        addHmcId(table, name);
        table.setAttributeNS("hmc", "model", name);
        // Unlike the optional attributes, notifySelect is always written: "immediate" only for
        // exact "TRUE", otherwise "delayed".
        table.setAttributeNS("hmc", "notifySelect", "TRUE".equals(getAttribute("NOTIFY-SELECTION")) ? "immediate" : "delayed");
        cell.appendChild(table);
        setHmcmlElement(table);
    }
}
