package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;wcl:ListSelectionListener objectScopeId="..."/&gt;</code>: Makes the component of its parent tag tell the object kept in scope under its object scope id of its selection changes.
 */
public class Wcl_ListSelectionListenerNode extends Node {

    private static final long serialVersionUID = 1L;

    public Wcl_ListSelectionListenerNode(String objectScopeId) {
        super(null, "wcl", "ListSelectionListener", PM_EMPTY_PROPERTIES);
        setAttribute("objectScopeId", objectScopeId);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
