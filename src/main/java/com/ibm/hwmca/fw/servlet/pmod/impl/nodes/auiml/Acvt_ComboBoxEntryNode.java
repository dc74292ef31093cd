package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.NodeControlBoundryNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;

import java.util.Properties;

/**
 * A value a converted AUIML table column offers in its combo box. Not written out.
 */
public class Acvt_ComboBoxEntryNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Acvt_ComboBoxEntryNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
