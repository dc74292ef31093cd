package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A <code>&lt;wcl:ColumnCustomizer&gt;</code> a table node adds for each of its editable columns:
 * it names the column and the scope entries of the cell and renderer the column uses.
 */
public class Wcl_ColumnCustomizerNode extends Node {

    private static final long serialVersionUID = 1L;

    public Wcl_ColumnCustomizerNode(Wcl_WTableNode parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
