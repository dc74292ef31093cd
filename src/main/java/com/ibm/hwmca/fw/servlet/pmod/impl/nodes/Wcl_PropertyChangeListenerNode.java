package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;wcl:PropertyChangeListener objectScopeId="..."/&gt;</code>: Makes the component of its parent tag tell the object kept in scope under its object scope id (a PropertyChangeListener) of the changes of a property.
 */
public class Wcl_PropertyChangeListenerNode extends Node {

    private static final long serialVersionUID = 1L;

    public Wcl_PropertyChangeListenerNode(String objectScopeId) {
        super(null, "wcl", "PropertyChangeListener", PM_EMPTY_PROPERTIES);
        setAttribute("objectScopeId", objectScopeId);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
