/*
 * The html element of a panel. It adds nothing to Node, so it is written as read: its unqualified
 * attributes, then its children.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * The <code>&lt;html&gt;</code> element of a panel.
 */
public class Html_HtmlNode extends Node {

    private static final long serialVersionUID = 1L;

    public Html_HtmlNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
