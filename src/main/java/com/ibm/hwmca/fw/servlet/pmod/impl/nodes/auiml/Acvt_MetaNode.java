package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.NodeControlBoundryNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;

import java.util.Properties;

/**
 * The <code>&lt;acvt:Meta&gt;</code> block the AUIML conversion puts in front of a panel: what it knows of the panel's structure. Not written out.
 */
public class Acvt_MetaNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Acvt_MetaNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
