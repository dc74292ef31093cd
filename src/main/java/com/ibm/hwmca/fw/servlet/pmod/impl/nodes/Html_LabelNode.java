/*
 * A label element of a panel. It adds nothing to Node, so it is written as read: its unqualified
 * attributes, then its children.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A <code>&lt;label&gt;</code> of a panel.
 */
public class Html_LabelNode extends Node {

    private static final long serialVersionUID = 1L;

    public Html_LabelNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
