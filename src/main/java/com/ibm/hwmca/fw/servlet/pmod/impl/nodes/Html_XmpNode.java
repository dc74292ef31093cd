package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * An <code>&lt;xmp&gt;</code> block of a panel; the parser keeps its content as text.
 */
public class Html_XmpNode extends Node {

    private static final long serialVersionUID = 1L;

    public Html_XmpNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
