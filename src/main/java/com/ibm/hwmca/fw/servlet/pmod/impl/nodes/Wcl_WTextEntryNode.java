package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Properties;

/**
 * {@link Node} implementation for <code>&lt;wcl:WTextEntry&gt;</code> tags.
 * <p>
 */
public class Wcl_WTextEntryNode extends Wcl_CommonFunctionsNode {

    /**
     * Trace mask for this node's refresh messages.
     */
    private static final String TRACE_MASKT = "XPMNWTET";

    /**
     * Construct a new node.
     *
     * @param parentNode       The parent node.
     * @param prefix           The tag prefix.
     * @param localName        The unqualified tag name.
     * @param attributes       The tag attributes.
     */
    public Wcl_WTextEntryNode(Node parentNode,
                           String prefix,
                           String localName,
                           Properties attributes) {
        super(parentNode, prefix, localName, attributes);
    }

    /**
     * Has the specified visitor visit this Node.
     *
     * @see Visitor
     *
     * @param visitor Visitor working on the Panel Model.
     * @exception PanelModelException
     */
    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);    // Passes the this object to the visitor for
                                //   processing.  Some visitor subclasses
                                //   invoke visitChildren().
    }

    /**
     * Recursively invoked to notify this Node that parsing has completed
     * and give a chance process other previously parsed Node types.
     * <p>
     * Called after the entire Panel Model has been parsed into memory.
     * <p>
     * <b>A word of warning: Panel Model DOM is not fully adjusted - namespaces
     *    may have been removed, tags truncated, etc.  Errors encountered
     *    during tree processing should be handled gracefully.  Code that looks
     *    for missing required attributes should be careful of how it reports
     *    exceptions and describes errors.</b>
     *
     * @param parseCompleteVisitor Specialized visitor invoking this method.
     *                Notifies Nodes that we are about to begin our 'processing
     *                start' pass or are in a special validation/confirmation
     *                pass of the tree.
     */
    public void parseComplete(ParseCompleteVisitor parseCompleteVisitor) {

        /*
         * Using the property from the refresh method.  When registered, this
         * will be set as a custom bean property, see registerWclObjects().
         */
        property = fetchAttribute("hmc", "property", true);

        // Only "false", in any case, hides the field. A missing attribute leaves it shown. This
        // differs from isReadOnly, which is compared case-sensitively.
        boolean isVisible = 
            !("false".equalsIgnoreCase(fetchAttribute("wcl", "isVisible",
            false)));
        setShown(isVisible);

        /* Add the common enabled, name, id attributes. */
        Wcl_WFormNode.addStandardFormElementAttributes(this);
    }

    /**
     * Returns whether "bind:readonly" is an extension to this data input
     * component.
     * <p>
     * Override base class and return 'true' to indicate 'bind:readonly'
     * extended by a data input component which doesn't have a
     * wcl:readonly-redux attribute.
     *
     * @return Extension of Bind capabilities.
     */
    public boolean isReadonlyEnabled() {
        return true;
    }

    /**
     * Returns the 'readonly' state of this tag.
     * <p>
     * Based on the state of the 'wcl:isReadOnly' attribute (or isReadOnly
     * state in registered WTextEntry object).
     * <p>
     * Override the base class to implement.  The order of use here is that of
     * initial order of checking.
     * <p>
     * <code>wcl:isReadOnly</code> is a custom attribute and is not part of
     * redux effort.
     *
     * @return State indicated by 'wcl:isReadOnly' attribute.
     */
    public boolean isReadonly() {
        // The registered widget is the source of truth once it exists. It is found through the
        // required wcl:objectScopeId attribute.
        if(wclObjectsRegistered && wclPage != null) {

            /*
             * This tag has a WCL object associated with itself.
             */
            WTextEntry wTextEntry = (WTextEntry) wclPage.getAttribute(
                fetchAttribute("wcl", "objectScopeId", true));

            return wTextEntry.isReadOnly();
        } else {

            /*
             * If attribute not found then treat as read-only.
             */
            return (!"false".equals(fetchAttribute("wcl", "isReadOnly",
                false)));
        }
    }

    /**
     * Sets the 'readonly' state of this tag.
     * <p>
     * This method updates both the DOM associated with the Panel Model file and
     * the state of the WCL component if shown.
     * <p>
     * Override the base class to implement.  The order of use here is that of
     * initial order of checking.
     * <p>
     * <code>wcl:isReadOnly</code> attribute is a custom attribute and is not
     * part of redux effort.
     *
     * @param value       The 'readonly' state.
     */
    public void setReadonly(boolean value) {
        // The attribute is written even when a widget exists. This keeps the fallback in
        // isReadonly() consistent before and after registration, and the written "true"/"false"
        // strings match what it tests.
        setAttribute("wcl", "isReadOnly", "wcl:isReadOnly", (value ? "true" : "false"));

        if(wclObjectsRegistered && wclPage != null) {

            /*
             * This tag has a WCL object associated with itself.
             */
            WTextEntry wTextEntry = (WTextEntry) wclPage.getAttribute(
                fetchAttribute("wcl", "objectScopeId", true));

            wTextEntry.setReadOnly(value);
        }
    }

    /**
     * Called by the parser to give a node the opportunity to adjust the
     * attributes.  Adjustments can be added and/or removed.
     * <p>
     * An example where this is used is to box (WBox) tags which take a BusPanel
     * as a child.  The BusPanel node will use attribute adjusting to notify a
     * WBox parent of the property used by the bus pattern that it should
     * synchronize context data.
     * <p>
     * If a node later performs a remove on an attribute added through this
     * process, this method will be called again so the changes can be adjusted
     * back again.
     * <p>
     * <b>A word of warning: It is <i>extremely</i> important that this method
     * can be called as many times as necessary without problems of duplication.
     * This is part of the node refresh process - all nodes involved with the
     * causing a parent node to refresh will get called and they should
     * refresh/regenerate any necessary attribute adjustments.</b>
     */
    public void adjustAttributes() {
        // The superclass adjustments run first, then this tag's own attribute is dropped. Both
        // steps are repeatable.
        super.adjustAttributes();

        /*
         * Remove the attribute for bookkeeping.  Unused past parseComplete().
         */
        attributes.remove("hmc:property");
    }

    /**
     * Register appropriate objects from this node's portion of the DOM to the
     * appropriate WCL Page object.  This will automatically hook into the
     * event model of the component.
     *
     * @param proxy
     *            Registration point for the proxy stubs which catch and
     *            synchronize events between client/server communications.
     * @throws PanelModelException
     */
    public void registerWclObjects(WclEventProxyManager proxy)
            throws PanelModelException {

        // The superclass registration runs first. The property checks below rely on the property
        // read in parseComplete().
        super.registerWclObjects(proxy);

        /*
         * Add the property to the set of property writes.
         *
         * If the specified property does not exists then add it to the set of
         * undefined writes.  The Form object may use this data later to handle
         * the undefined values.
         */
        verifyNamedBeanPropertyExists(property);

        /*
         * Sync the property with the text attribute.  Let's call formatting to
         * make sure the text value matches that of the property.
         */
        String textValue = fetchAttribute("wcl", "text", false);
        // Unlike the text area, this tag copies wcl:text into the bean property at registration,
        // not in parseComplete(). A missing text attribute leaves the bean unchanged.
        if(textValue != null) {
            setNamedBeanProperty(property, textValue, formatter);
        }

        /*
         * Since the WTextEntry gets built on the client's side itself, there
         * is no need to replace the attributes like other tags.  HOWEVER, this
         * route route clearly requires explicit synchronization via the
         * proxy stub.
         */
        String osid = getDocumentRoot().getPanelModel().getImplAccess().
            getObjectScopeId();

        /*
         * Add a custom property change listener to update the state of this
         * field.
         *
         * <wcl:PropertyChangeListener .../>
         */
        Node propChild = new Wcl_PropertyChangeListenerNode(osid);
        // The listener tracks the "text" property of whatever is stored under osid. That is this
        // node, stored at the end of the method.
        propChild.setAttribute("wcl", "property", "text");

        /* Add the new node as a child of this node. */
        addChild(propChild);

        /*
         * Now add the actual object to the scope.
         */
        wclScope.setAttribute(osid, this);
    }

    /**
     * Propagates the panel model property value to the wcl:text attribute of
     * this tag.
     */
    public void refresh() {
        Trace.trace(TRACE_MASKT,"WTextEntryNode.refresh()");

        // A non-String value fails the cast below and is only traced. Neither the attribute nor
        // the widget changes then.
        Object rawProperty = fetchNamedBeanProperty(property, true);
        Trace.trace(TRACE_MASKT,"rawProperty= '" + rawProperty + "'");
        try {
            String text = (String)rawProperty;

            /* Pick up string override value */
            WTextEntry obj = null;
            if(wclPage != null) {
                // Without a page or a stored widget, the text is written to the wcl:text attribute
                // for registration to pick up. That value may be null.
                obj = (WTextEntry) wclPage.getAttribute(objectScopeId);
            }

            /*
             * Mainly for command event refresh and sanity checks.
             */
            if(obj == null) {
                /*
                 * Try to set the attribute - let the registration handler
                 * handle the work.
                 */
                setAttribute("wcl", "text", text);
            } else {
                /*
                 * Do the work now.
                 */
                String actualValue = obj.getText();
                // setText is called only when the widget's current text differs, which avoids
                // setting the same value again.
                if(actualValue == null ? text != null : !actualValue.equals(text)) {
                    obj.setText(text);
                }
            }
        } catch(ClassCastException cce) {
            /*
             * Could not convert the selected value.
             */
            Trace.trace(TRACE_MASKT,"Warning, caught/supressed " +
                "ClassCastException, suspect we were unable to format " +
                "bean property as string, refresh activites canceled.");
        }
    }
}
