/*
 * Routes WCL command events for a wcl:UserAction element to bound action listeners before falling
 * back to the inherited command handling. The constructor takes the command from the
 * wcl:actionValue attribute and the id from its caller. registerWclObjects publishes the node
 * itself in the WCL scope. Bindings are added through addBoundActionListener before any command
 * arrives.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.BoundActionListenerManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Properties;

public class Wcl_UserActionNode extends Wcl_CommonActionEnabledNode
{
    private final static String TRACE_MASKD = "XPMNWUAD";

    private transient BoundActionListenerManager boundActionListenerManager = null;

    public Wcl_UserActionNode(Node parent, Properties attributes, String id )
    {
        super(parent, "wcl", "UserAction", attributes);

        boundActionListenerManager = new BoundActionListenerManager();

        this.command = fetchAttribute("wcl", "actionValue", true);
        this.id = id;
    }

    public void visit(Visitor v) throws PanelModelException
    {
        v.visit(this);
    }

    public void registerWclObjects(WclEventProxyManager proxyManager) throws PanelModelException
    {
        super.registerWclObjects(proxyManager);
        // The node itself, not a WCL widget, is stored under objectScopeId.
        wclScope.setAttribute(objectScopeId, this);

    }

    public void addBoundActionListener(String actionBinding)
    {
        boundActionListenerManager.addBoundActionListener(actionBinding);
    }

    public void commandPerformed(CommandEvent event)
    {
        Trace.trace(TRACE_MASKD, this + " commandPerformed(" + event.getCommandName() + ")");

        // The event's own command name is passed to fire; the superclass handles the event only
        // when fire returns false.
        if (!boundActionListenerManager.fire(proxy, getPanelModel(), id, event.getCommandName()))
        {
            super.commandPerformed(event);
        }
    }
}
