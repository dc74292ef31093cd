/*
 * Turns a WCL button element into a command source whose clicks first go to bound action
 * listeners. parseComplete reads the command and the cancel type and creates the listener manager,
 * so it must run before registerWclObjects and commandPerformed, which use that manager.
 * registerWclObjects adds the actionBinding attribute to the manager and queues a post-context
 * action that captures the live WButton. For a cancel button, the same action registers it as the
 * cancel command source. registerWclObjects also adds a command listener child and publishes the
 * node in the WCL scope. setText changes the live button only once that capture has happened.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.BoundActionListenerManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Properties;

public class Wcl_WButtonNode extends Wcl_CommonActionEnabledNode
{
    private final static String TRACE_MASKD = "XPMNWBND";
    private final static String TRACE_MASKF = "XPMNWBNF";

    private transient BoundActionListenerManager boundActionListenerManager = null;
    private WButton wbutton;

    public Wcl_WButtonNode(Node parent, String namespace, String name, Properties attributes)
    {
        super(parent, namespace, name, attributes);
    }

    public void visit(Visitor v) throws PanelModelException
    {
        v.visit(this);
    }

    public void parseComplete(ParseCompleteVisitor visitor)
    {
        command = fetchAttribute("hmc", "command", true, true);
        // cancel is true only when hmc:type equals "cancel" in any case: "Cancel" gives true,
        // while "submit" or a null result gives false.
        cancel = "cancel".equalsIgnoreCase(fetchAttribute("hmc", "type", false, true));

        // Create a bound action manager, telling it whether this is a cancel button.
        boundActionListenerManager = new BoundActionListenerManager(cancel);

        // Form checking...
        Wcl_WFormNode.addStandardFormElementAttributes(this);
    }

    public void commandPerformed(CommandEvent event)
    {
        Trace.trace(TRACE_MASKD, "Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") " +
                                 "node(<" + fullName + ">) commandPerformed(" + event.getCommandName() + ")");

        // The configured command is fired, not the event's command name, which is only traced.
        if (!boundActionListenerManager.fire(proxy, getPanelModel(), id, command))
        {
            super.commandPerformed(event);
        }
    }

    public void registerWclObjects(WclEventProxyManager proxyManager) throws PanelModelException
    {
        // This relies on parseComplete having already created boundActionListenerManager.
        boundActionListenerManager.addBoundActionListener(fetchAttribute("acvt", "actionBinding", false, true));

        super.registerWclObjects(proxyManager);

        // After the context is established, keep the WCL button object and, for a cancel
        // button, register it as the cancel command source.
        getPanelModel().getImplAccess().addPostContextAction(new PostContextAction()
        {
            public boolean postContextAction(ICustomScope customScope)
            {
                // The context scope is searched by objectScopeId, and only a WButton instance is
                // kept for setText.
                Object object = customScope.getAttribute(objectScopeId);
                if (object != null)
                {
                    if (object instanceof WButton)
                    {
                        wbutton = (WButton) object;
                    }
                }

                if (cancel)
                {
                    // A cancel button whose WCL object is not yet in scope returns false, which
                    // the trace reports as left for possible later processing.
                    if (object == null)
                    {
                        Trace.trace(TRACE_MASKF, "Pmod(" +
                                                 getDocumentRoot().getPanelModel().getImplAccess().getTraceId() +
                                                 ") " + "node(<" + fullName + ">) " +
                                                 "unable to find WCL object for osid=" + objectScopeId +
                                                 " in scope, ignoring for possible later processing.");
                        return false;
                    }

                    getPanelModel().getImplAccess().getWclEventProxyManager().setCancelCommandEventData(
                            Wcl_WButtonNode.this, object, command);
                }

                // Non-cancel buttons return true even when no WButton was found.
                return true;
            }
        });

        // A fresh id keys both the command listener child and the node published in the WCL scope.
        String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();

        // Need a command listener.
        addChild(new Wcl_CommandListenerNode(osid));
        wclScope.setAttribute(osid, this);
    }

    public void setText(String text)
    {
        // The attribute is always updated, but the live button changes only after the post-context
        // action has captured it.
        setAttribute("text", text);


        if (wbutton != null)
        {
            Trace.trace(TRACE_MASKF, "wButton != null");
            wbutton.setText(text);
        }
        else
        {
            Trace.trace(TRACE_MASKF, "wButton == null");
        }
    }
}
