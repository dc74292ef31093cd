package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * The <code>&lt;hmc:context modelID="..."&gt;</code> the panel model wraps each document in, so the rendered page finds its model.
 */
public class Hmc_ContextNode extends Node {

    private static final long serialVersionUID = 1L;

    public Hmc_ContextNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
