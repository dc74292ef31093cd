package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * The <code>&lt;head&gt;</code> of a panel; nodes that need a script on the page add it here.
 */
public class Html_HeadNode extends Node {

    private static final long serialVersionUID = 1L;

    public Html_HeadNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
