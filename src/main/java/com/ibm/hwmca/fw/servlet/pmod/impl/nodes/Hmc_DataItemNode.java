/*
 * Holds one hmc:DataItem and its attributes; it has no behaviour of its own beyond dispatching
 * itself to the visitor overload for its type.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;hmc:DataItem id="..." value="..."/&gt;</code>: one entry of the enclosing data model.
 */
public class Hmc_DataItemNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Hmc_DataItemNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
