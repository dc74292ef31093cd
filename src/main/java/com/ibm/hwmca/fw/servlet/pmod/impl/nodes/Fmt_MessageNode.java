/*
 * Stands for an fmt:message in the tree and adds nothing beyond dispatching itself to the visitor
 * overload for its own type.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A <code>&lt;fmt:message&gt;</code>, written out for the page to look up.
 */
public class Fmt_MessageNode extends Node {

    private static final long serialVersionUID = 1L;

    public Fmt_MessageNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
