package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A <code>&lt;wcl:Validator&gt;</code> of the markup, written out for its tag to attach to the
 * enclosing component.
 */
public class Wcl_ValidatorNode extends Node {

    private static final long serialVersionUID = 1L;

    public Wcl_ValidatorNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
