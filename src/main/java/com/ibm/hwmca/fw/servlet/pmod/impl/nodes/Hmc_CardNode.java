package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;hmc:Card id="..."&gt;</code>: one card of a card layout; only its content is written.
 */
public class Hmc_CardNode extends Node implements NodeControlTransparentNode {

    private static final long serialVersionUID = 1L;

    public Hmc_CardNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
