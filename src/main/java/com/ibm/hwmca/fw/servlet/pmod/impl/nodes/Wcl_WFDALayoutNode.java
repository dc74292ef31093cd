package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A <code>&lt;wcl:WFDALayout&gt;</code>: the layout that shows the description of the field in focus beside the panel.
 */
public class Wcl_WFDALayoutNode extends Wcl_CommonFunctionsNode {

    private static final long serialVersionUID = 1L;

    public Wcl_WFDALayoutNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
