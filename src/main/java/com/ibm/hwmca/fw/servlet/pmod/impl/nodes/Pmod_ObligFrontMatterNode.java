package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * Holds the content the panel model puts in front of every top level document (the taglib
 * directives of the page). Only its content is written.
 */
public class Pmod_ObligFrontMatterNode extends Node implements NodeControlTransparentNode {

    private static final long serialVersionUID = 1L;

    public Pmod_ObligFrontMatterNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
