package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.SelectionTrigger;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyActionEventRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * A node <code>Wcl_WCheckBoxNode</code> is a representation of a <wcl:CheckBox> element within
 * an XML source for a panel.
 */
public class Wcl_WCheckBoxNode extends Wcl_CommonActionEnabledNode implements SelectionTriggerEnabled
{
    private final static String TRACE_MASKD = "XPMNWCBD";
    private final static String TRACE_MASKF = "XPMNWCEF";

    /**
     * Selection triggers fired when the check box becomes selected (true trigger)
     * or deselected (false trigger).  Further triggers are added to the first one set.
     */
    private transient SelectionTrigger trueTrigger = null;
    private transient SelectionTrigger falseTrigger = null;

    /** A flag field reporting the selected status of this check box. */
    private boolean selected = false;

    /** A constructor for a wcl WCheckBoxNode element. */
    public Wcl_WCheckBoxNode(Node parent, String namespace, String name, Properties attributes)
    {
        super(parent, namespace, name, attributes);
        // The initial state is checked only for a case-insensitive "true" in wcl:isChecked; an
        // absent or other value gives false.
        selected = "true".equalsIgnoreCase(fetchAttribute("wcl", "isChecked", false));

        this.drivePropertyUpdatesAsActions = true;
    }

    /**
     * Accepts a Visitor which will visit this node to perform some action
     * as determined by the <code>Visitor</code> implementation.
     *
     * @param visitor
     * @throws PanelModelException if the panel becomes broken.
     */
    public void visit(Visitor visitor) throws PanelModelException
    {
        visitor.visit(this);
    }

    /**
     * Set a selection trigger for this check box.  If <code>preState</code> is true the
     * trigger fires when the box becomes selected, otherwise when it becomes deselected.
     *
     * @param trigger the trigger
     * @param preState the selection state on which the trigger fires.
     */
    public void setSelectionTrigger(SelectionTrigger trigger, boolean preState)
    {
        if (preState)
        {
            if (trueTrigger == null)
            {
                trueTrigger = trigger;
            }
            else
            {
                trueTrigger.add(trigger);
            }
        }
        else
        {
            if (falseTrigger == null)
            {
                falseTrigger = trigger;
            }
            else
            {
                falseTrigger.add(trigger);
            }
        }
    }

    /**
     * Always returns true for a <code>CheckBox</code>.
     *
     * @return always true
     */
    public boolean isSelectEnabled()
    {
        return true;
    }

    /** return the selected status of this node */
    public boolean isSelected()
    {
        // A live check box in the page takes precedence. The cached field is used when there is no
        // page or the box is not in scope.
        if (wclPage != null)
        {
            String checkBoxOsid = fetchAttribute("wcl", "objectScopeId", true);
            WCheckBox checkBox = (WCheckBox) wclPage.getAttribute(checkBoxOsid);
            if (checkBox != null)
            {
                return checkBox.isChecked();
            }
            else
            {
                return selected;
            }
        }
        return selected;
    }

    /**
     * Handle a bean property change event by queueing a request that applies
     * the new value as the selection of this check box.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Save a copy of the event for executing later.
        final PropertyChangeEvent finalEvent = event;

        Trace.trace(TRACE_MASKF, "<" + fullName + "> propertyChange(" + event + ")");

        // Queue request for later execution.
        proxy.queueRequest(new WclProxyActionEventRequest(this)
        {
            public void execute()
            {
                Object newValue = finalEvent.getNewValue();
                setSelected(newValue instanceof String ? Boolean.valueOf((String) newValue).booleanValue()
                                                       : ((Boolean) newValue).booleanValue());
            }
        });

        // Let the superclass process the event as well.
        super.propertyChange(event);
    }

    /** set the selected status of this node */
    public void setSelected(boolean selected)
    {
        Trace.trace(TRACE_MASKF, "<" + fullName + "> setSelected(" + selected + ")");

        // Order: field, then triggers, then the live widget, then the markup attribute. Triggers
        // fire on every call, even when the state does not change.
        this.selected = selected;
        if (selected)
        {
            if (trueTrigger != null)
            {
                Trace.trace(TRACE_MASKF, "<" + fullName + "> setSelected(" + selected + ") drives 'true' trigger");
                trueTrigger.fire();
            }
        }
        else
        {
            if (falseTrigger != null)
            {
                Trace.trace(TRACE_MASKF, "<" + fullName + "> setSelected(" + selected + ") drives 'false' trigger");
                falseTrigger.fire();
            }
        }

        if (wclPage != null)
        {
            String checkBoxOsid = fetchAttribute("wcl", "objectScopeId", false);
            WCheckBox checkBox = (WCheckBox) wclPage.getAttribute(checkBoxOsid);
            if (checkBox != null)
            {
                checkBox.setChecked(selected);
            }
        }

        // The markup attribute mirrors the new state, so later attribute reads and output agree
        // with the field.
        setAttribute("wcl", "isChecked", "wcl:isChecked", (selected ? "true" : "false"));
    }

    /**
     * Read the bound bean property and command from the markup and verify
     * that the property exists.
     */
    protected void nodeSpecificSetup()
    {
        // The property is required; the command is optional.
        property = fetchAttribute("hmc", "property", true);
        command = fetchAttribute("hmc", "command", false);

        // The bound property must exist on the bean before the node is used.
        verifyNamedBeanPropertyExists(property);
    }

    /**
     * Node specific adjustments, run from <code>adjustAttributes()</code> after the
     * superclass adjustments: adds a property change listener child and registers
     * this node in the WCL scope.
     */
    protected void nodeSpecificAdjust()
    {
        // These attributes are not passed on to the output.
        attributes.remove("hmc:property");
        attributes.remove("hmc:command");

        String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
        // The listener gets its own object scope id, and this node is published under the same id
        // so the listener's events reach it.
        Node propChangeListener = new Wcl_PropertyChangeListenerNode(osid);
        propChangeListener.attributes.setProperty("property", "false");
        addChild(propChangeListener);
        wclScope.setAttribute(osid, this);
    }

    /**
     * Add to the specified <code>WclEventProxyManager</code> any needed WCL object
     * registration.
     *
     * @param proxyManager the proxy manager.
     */
    public void registerWclObjects(WclEventProxyManager proxyManager) throws PanelModelException
    {
        super.registerWclObjects(proxyManager);
    }

    public void adjustAttributes()
    {
        super.adjustAttributes();
        // Runs on every call, and each run adds another property change listener child.
        nodeSpecificAdjust();
    }

    /**
     * Refreshes the selection of this check box from its bound bean property,
     * which may hold a <code>String</code> or a <code>Boolean</code>.
     */
    public void refresh()
    {
        Trace.trace(TRACE_MASKD, "refresh()");
        // A null value, or any type other than String or Boolean, leaves the selection unchanged.
        Object val = fetchNamedBeanProperty(property, false);
        if (val != null)
        {
            if (val instanceof String)
            {
                Trace.trace(TRACE_MASKF, "Setting selection from bean property ('" + property + "'), " +
                                         "which yielded value= '" + val + "' (String)");
                // Only "true", ignoring case, gives true. For example, "TRUE" selects and "yes"
                // deselects.
                setSelected(Boolean.valueOf((String) val).booleanValue());
            }
            else if (val instanceof Boolean)
            {
                Trace.trace(TRACE_MASKF, "Setting selection from bean property ('" + property + "'), " +
                                         "which yielded value= '" + val + "' (Boolean)");
                setSelected(((Boolean) val).booleanValue());
            }
        }
    }

    /** Test to see if the checkbox is selected in markup and set bean accordingly. */
    protected void checkBeanSelection()
    {

        try
        {
            // Probes for wcl:isChecked. If this fetch throws, the bean property is not written and
            // the catch traces "false".
            fetchAttribute("wcl", "isChecked", true);

            // The raw markup string is written to the bean, for example "true".
            setNamedBeanProperty(property, fetchAttribute("wcl", "isChecked", true), null);

            Trace.trace(TRACE_MASKD, "selected in markup = true");
        }
        catch (Exception noAttrib)
        {
            Trace.trace(TRACE_MASKD, "selected in markup = false");
        }
    }

    /**
     * Called when parsing of this node is complete.  Checks the markup selection,
     * queues a request that sets up the node and applies the constructor-time
     * selection, and adds the standard form element attributes.
     *
     * @param parseComplete a panel model visitor.
     */
    public void parseComplete(ParseCompleteVisitor parseComplete)
    {
        checkBeanSelection();

        // Setup is deferred to a request run after parsing. When it runs, it reads the selected
        // field as it is then, not as it was when the request was queued.
        parseComplete.addRequest(new WclProxyRequest(this)
        {
            public void execute()
            {
                Trace.trace(TRACE_MASKD, "wcl:WCheckBoxNode parseComplete request fires now!");
                nodeSpecificSetup();
                // Reapplying the state fires the matching trigger and pushes the state to the live
                // widget and the markup attribute.
                setSelected(selected);
            }
        });

        Wcl_WFormNode.addStandardFormElementAttributes(this);
    }
}
