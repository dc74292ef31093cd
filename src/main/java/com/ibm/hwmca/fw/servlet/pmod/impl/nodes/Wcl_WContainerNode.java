/*
 * Stands for a container component tag; apart from the visitor dispatch, everything it does comes
 * from the common web component base.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A <code>&lt;wcl:WContainer&gt;</code>; a nested panel's document is wrapped in one.
 */
public class Wcl_WContainerNode extends Wcl_CommonFunctionsNode {

    private static final long serialVersionUID = 1L;

    public Wcl_WContainerNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    /**
     * Calls the visitor overload for this exact type.
     */
    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
