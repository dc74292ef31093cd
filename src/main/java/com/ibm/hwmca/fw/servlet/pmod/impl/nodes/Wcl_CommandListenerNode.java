package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;wcl:CommandListener objectScopeId="..."/&gt;</code>: Makes the component of its parent tag tell the object kept in scope under its object scope id (an ICommandListener) of its commands.
 */
public class Wcl_CommandListenerNode extends Node {

    private static final long serialVersionUID = 1L;

    public Wcl_CommandListenerNode(String objectScopeId) {
        super(null, "wcl", "CommandListener", PM_EMPTY_PROPERTIES);
        setAttribute("objectScopeId", objectScopeId);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
