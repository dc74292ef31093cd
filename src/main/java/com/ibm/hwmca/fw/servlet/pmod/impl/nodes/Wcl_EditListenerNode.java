package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;wcl:EditListener objectScopeId="..."/&gt;</code>: Makes the component of its parent tag tell the object kept in scope under its object scope id of the entries typed into it.
 */
public class Wcl_EditListenerNode extends Node {

    private static final long serialVersionUID = 1L;

    public Wcl_EditListenerNode(String objectScopeId) {
        super(null, "wcl", "EditListener", PM_EMPTY_PROPERTIES);
        setAttribute("objectScopeId", objectScopeId);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
