package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;wcl:WMessageBox objectScopeId="..."/&gt;</code>: The message box the first form of a panel shows its validation messages in.
 */
public class Wcl_WMessageBoxNode extends Node {

    private static final long serialVersionUID = 1L;

    public Wcl_WMessageBoxNode(String objectScopeId) {
        super(null, "wcl", "WMessageBox", PM_EMPTY_PROPERTIES);
        setAttribute("objectScopeId", objectScopeId);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
