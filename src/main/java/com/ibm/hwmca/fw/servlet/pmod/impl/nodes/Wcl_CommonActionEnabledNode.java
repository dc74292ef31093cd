/*
 * Base class for nodes whose WCL component can raise action commands. commandPerformed turns each
 * command event into a model action event, or a cancel event when cancel is set, and queues it on
 * the proxy. processNotifySelect reads the hmc:notifySelect attribute (immediate or delayed)
 * during registerWclObjects. When the value is immediate, it adds a Wcl_CommandListenerNode child
 * and stores this node in the scope under a new id. setNotifySelect changes the same setting from
 * code: depending on wclObjectsRegistered, it edits attributes before registration or the scope
 * entry and child afterwards.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionCancelEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.FallBackCommandEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyActionEventRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyFallBackActionEventRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Properties;

public abstract class Wcl_CommonActionEnabledNode
    extends Wcl_CommonFunctionsNode implements ICommandListener {
	private static final String TRACE_MASKT = "XPMNWCAT";
	private static final String TRACE_MASKF = "XPMNWCAF";
	private static final String TRACE_MASKD = "XPMNWCAD";
	protected static final String VALID_NOTIFY_SELECT_SETTINGS[] = {
		"immediate",
		"delayed" };

	/**
	 * Within this class, command is assigned only by setNotifySelect. While it is null,
	 * commandPerformed queues nothing.
	 */
	protected java.lang.String command = null;
	protected java.lang.String notifySelect = null;
	protected java.lang.String cmdListenerObjectScopeId = null;
	protected Wcl_CommandListenerNode cmdListener = null;
	/**
	 * Chooses the event type in commandPerformed: true gives ModelActionCancelEvent and false
	 * gives ModelActionEvent.
	 */
	protected boolean cancel = false;

	public Wcl_CommonActionEnabledNode(
		Node parent,
		String prefix,
		String name,
		Properties attributes) {

		super(parent, prefix, name, attributes);
	}

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}

	public boolean isCancel() {
		return cancel;
	}
    
    public void registerWclObjects(WclEventProxyManager proxy) 
        throws PanelModelException {
        // processNotifySelect writes to the inherited wclScope when the setting is immediate, so
        // it runs after the superclass registration rather than before it.
        super.registerWclObjects(proxy);
        processNotifySelect();
	}

    public void adjustAttributes() {
        super.adjustAttributes();
        // Drops hmc:notifySelect once the superclass adjustments are done, since
        // processNotifySelect reads that setting itself.
        removeAttribute("hmc", "notifySelect", "hmc:notifySelect");
    }

	public void commandPerformed(CommandEvent e) {
		Trace.trace(
			TRACE_MASKF,
			"Pmod("
				+ getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
				+ ") node(<"
				+ fullName
				+ ">)"
				+ " commandPerformed("
				+ e.getCommandName()
				+ ")");
		// Without a command, the event is only traced. A null id becomes an empty string. For
		// example, command "apply" with cancel false and id null gives
		// ModelActionEvent(panelModel, "", "apply").
		if (command != null) {

			// A FallBackCommandEvent is wrapped in WclProxyFallBackActionEventRequest, and any
			// other event in WclProxyActionEventRequest. Both anonymous requests answer true to
			// allowClearRequests and are queued on the proxy, not handled inline.
			if (e instanceof FallBackCommandEvent) {
				proxy.queueRequest(
					new WclProxyFallBackActionEventRequest(
						this,
						(cancel)
							? new ModelActionCancelEvent(
								getPanelModel(),
								id == null ? "" : id,
								command)
							: new ModelActionEvent(
								getPanelModel(),
								id == null ? "" : id,
								command)) {
						public boolean allowClearRequests() {
							return true;
						}
			});					
			} else {
				proxy.queueRequest(
					new WclProxyActionEventRequest(
						this,
						(cancel)
							? new ModelActionCancelEvent(getPanelModel(), id == null ? "" : id, command)
							: new ModelActionEvent(getPanelModel(), id == null ? "" : id, command)){
								public boolean allowClearRequests() {
									return true;
								}
					});
			}
		} else {
			Trace.trace(
				TRACE_MASKT,
				"Pmod("
					+ getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
					+ ") node(<"
					+ fullName
					+ ">)"
					+ " no 'command' attribute available, not generating action command.");
		}
	}

	public boolean isNotifySelectEnabled() {
		return true;
	}

	public boolean isNotifySelect() {
		// Only "immediate" counts. Both "delayed" and null give false.
		return "immediate".equals(notifySelect);
	}

	public void setNotifySelect(boolean value) {
		Trace.trace(
			TRACE_MASKD,
			"Pmod("
				+ getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
				+ ") node(<"
				+ fullName
				+ ">)"
				+ " setNotifySelect("
				+ value
				+ ")");
		notifySelect =
			(value)
				? "immediate"
				: "delayed";
        // After registration the attributes have already been processed, so the scope entry and
        // listener child are changed directly. Before registration, only the attributes and the
        // command field change, and processNotifySelect acts on them later.
        if (wclObjectsRegistered) { 
            // if already registered, need to fiddle with this
    		if (value) {
    			// The id and listener are created once and reused. Disabling removes the scope
    			// entry and the child but keeps both fields, so re-enabling restores the same
    			// listener under the same key.
    			if (cmdListenerObjectScopeId == null) {
    				cmdListenerObjectScopeId =
    					getDocumentRoot()
    						.getPanelModel()
    						.getImplAccess()
    						.getObjectScopeId();
    				cmdListener =
    					new Wcl_CommandListenerNode(cmdListenerObjectScopeId);
    			}
                
                // ensure this node is in scope, and adopt the command listener node
    			wclScope.setAttribute(cmdListenerObjectScopeId, this);
                addChild(cmdListener);
            } else if (cmdListenerObjectScopeId != null) {
                wclScope.removeAttribute(cmdListenerObjectScopeId);
                removeChild(cmdListener);
                
            }
        } else {
            // not yet registered! Use attributes
            
            // always put notifySelect in so that adjustAttributes can
            // remove it
            setAttribute("hmc", 
                "notifySelect", notifySelect);
            // After setNotifySelect(true), the stored attribute reads immediate and command holds
            // any hmc:command value, so the missing-command warning appears only if no such
            // attribute existed. After setNotifySelect(false), command is null, so
            // processNotifySelect cannot raise the delayed-with-command error.
            if (value) {
                // notifySelect="immediate": take over the command attribute
                command = fetchAttribute("hmc", 
                    "command", false, true);
            } else {
                // Disabling moves a command held in the field back into the hmc:command attribute.
                if (command != null) { 
                    // restore the attribute
                    setAttribute("hmc", 
                        "command", command);                
                    command = null;
                }
            }
        }
    }

        /*
         *  validate/process any attributes added to this node.
         */
	protected void processNotifySelect() throws PanelModelException
    {
		    /* 
             * Commands are controlled by the notifySelect and command attributes.
			 */
		    notifySelect =
			    fetchAttribute(
				    "hmc",
				    "notifySelect",
				    false,
				    VALID_NOTIFY_SELECT_SETTINGS);
		    // A null value means the attribute is absent: no listener is created and no check
		    // runs.
		    if (notifySelect != null) {
			    if ("immediate".equals(notifySelect)) {
                    
                    // warn if there is no command specified.  This component
                    // will NOT generate any commands but it is still
                    // being listened.
                    if (command == null) { 
				        Trace.trace(
					        TRACE_MASKT,
					        "Pmod("
						        + getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
						        + ") node(<"
						        + fullName
						        + ">)"
						        + " notify=immediate specified without 'command' attribute."
						        + "  Action commands will not be generated from this component.");
                    }

				    // The listener child and this node's scope entry share one id, so
				    // setNotifySelect(false) can later remove both.
				    cmdListenerObjectScopeId =
					    getDocumentRoot()
						    .getPanelModel()
						    .getImplAccess()
						    .getObjectScopeId();
				    cmdListener =
					    new Wcl_CommandListenerNode(cmdListenerObjectScopeId);
				    /* Add the command listener as a child node. */
				    addChild(cmdListener);
				    wclScope.setAttribute(cmdListenerObjectScopeId, this);
			    } else if (
				    !"delayed".equals(notifySelect)) {
				    throw new PanelModelException(
					    "<"
						    + fullName
						    + "> tag malformed, 'notifySelect="
						    + notifySelect
						    + "'"
						    + " is not a valid value for this attribute.  "
						    + errorLocationMessage());
			    } else if (command != null) {
				    // For example, notifySelect="delayed" while command is non-null fails
				    // registration here. With command null, the delayed setting registers nothing.
				    throw new PanelModelException(
					    "<"
						    + fullName
						    + "> tag malformed, 'notifySelect=delayed'"
						    + " with 'command' attribute specified.  They are mutually exclusive attributes.  "
						    + errorLocationMessage());
			    }
		    }
    }
}
