/*
 * Implements the boundary marker, so this structure element serves the panel model alone; its
 * constructor and visit pass straight through.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.NodeControlBoundryNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;

import java.util.Properties;

/**
 * An element of the converted AUIML panel's structure. Not written out.
 */
public class Acvt_NodeNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Acvt_NodeNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    /**
     * Calls the visitor overload for this exact type, so visitors can tell structure elements
     * apart from other nodes.
     */
    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
