package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;
import com.ibm.hwmca.fw.servlet.pmod.util.TimeFormatter;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.WTimeChooser;

import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * {@link Node} implementation for <code>&lt;wcl:WTimeChooser&gt;</code> tags.
 * <p>
 */
public class Wcl_WTimeChooserNode extends Wcl_CommonFunctionsNode {

    public static final String TRACE_MASK = "XPMNWTCT";
    public static final String TRACE_MASKF = "XPMNWTCF";

    /**
     * Loaded on the first refresh() through classForName() and reused after that.
     */
    static Class dateClass;

    /**
     * Construct a new node.
     *
     * @param parentNode       The parent node.
     * @param prefix           The tag prefix.
     * @param localName        The unqualified tag name.
     * @param attributes       The tag attributes.
     */
    public Wcl_WTimeChooserNode(Node parentNode,
                                String prefix,
                                String localName,
                                Properties attributes) {
        super(parentNode, prefix, localName, attributes);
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

        /* Add the common enabled, name, id attributes. */
        Wcl_WFormNode.addStandardFormElementAttributes(this);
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
     * Returns whether "bind:readonly" is an extension to this data input
     * component.
     *
     * @return Always <code>true</code>.
     */
    public boolean isReadonlyEnabled() {

        /*
         * Always enabled.
         */
        return true;
    }

    /**
     * Returns the 'readonly' state of this tag.
     * <p>
     * Based on the state of the 'wcl:isReadOnly' attribute (or isReadOnly
     * state in registered WTimeChooser object), get the 'readonly' state.
     * <p>
     * Override the base class to implement.  The order of use here is that of
     * initial order of checking.
     * <p>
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
            WTimeChooser wTimeChooser = (WTimeChooser) wclPage.getAttribute(
                fetchAttribute("wcl", "objectScopeId", true));

            return wTimeChooser.isReadOnly();
        } else {

            /*
             * If attribute not found then treat as read-only.
             */
            return (!"false".equals(fetchAttribute("wcl", "isReadOnly",
                false)));
        }
    }

    /**
     * Override of base method to remove non-standard attributes added during
     * node tree processing.
     */
    public void adjustAttributes() {
        // The superclass adjustments run first, then hmc:property is dropped. Both steps are
        // repeatable.
        super.adjustAttributes();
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
        super.registerWclObjects(proxy);

        /*
         * If the specified property doesn't exist then add it to the set of
         * undefined writes.  The Form node may use this data later.
         */
        verifyNamedBeanPropertyExists(property);

        /*
         * Look up the current time attribute; its value is not used here.
         */
        fetchAttribute("wcl", "currentTime", false);

        /*
         * Since the WTimeChooser gets built on the client's side itself, there
         * is no need to replace the attributes like other tags.  HOWEVER, this
         * route route clearly requires explicit synchronization via the
         * proxy stub.
         */
        String osid = getDocumentRoot().getPanelModel().getImplAccess().
            getObjectScopeId();

        /*
         * Using a custom property change listener to update the state of this
         * field.
         *
         * <wcl:PropertyChangeListener .../>
         */
        Node propChild = new Wcl_PropertyChangeListenerNode(osid);
        // This widget reports changes through "currentValue", not "text" as the text fields do.
        propChild.setAttribute("wcl", "property", "currentValue");

        /* Add the new node as a child of this node. */
        addChild(propChild);

        /*
         * Let's also attach a custom validator.
         */
        Properties valAttribs = new Properties();
        // Every time chooser gets a strict time validator with a freshly issued validator id.
        valAttribs.setProperty("className", "com.ibm.hwmca.fw.servlet.pmod." +
            "impl.nodes.validators.StrictTimeValidator");
        valAttribs.setProperty("validatorId", Hmc_ValidatorNode.
            getValidatorId());
        // The validator is constructed from its class name, so renaming StrictTimeValidator
        // without updating this string breaks validation setup.
        addValidatorNode(new Hmc_ValidatorImplNode(this, "hmc",
            "CustomValidatorImpl", valAttribs));

        /*
         * Now add the actual object to the scope.
         */
        wclScope.setAttribute(osid, this);
    }

    /**
     * Propagates the panel model property value to the wcl:currentTime
     * attribute of this tag and, if present, to the registered WTimeChooser.
     */
    public void refresh() {
        Trace.trace(TRACE_MASKF,"WTimeChooserNode.refresh()");

        Object rawProperty = fetchNamedBeanProperty(property, false);

        Date selectedDate;
        try {
            /*
             * Convert the property value to a Date.
             */
            selectedDate = (Date) TimeFormatter.convert(rawProperty, (dateClass
                == null ? (dateClass = classForName("java.util.Date")) : 
                dateClass));
        } catch(NoStandardFormatterException e) {
            Trace.trace(TRACE_MASK,"WTimeChooserNode.refresh() no " +
                "formatter and unable to implicitly format, using empty " +
                "string for property.");
            selectedDate = null;

            /*
             * Enforce a validation.
             */
            wclGlueValidator.handleValidationException(e);
        }

        if(selectedDate != null) {
            /*
             * Use a time instance instead.  Also, need to take task TZ and
             * locale into account.
             */
            DateFormat df;
            try {
                // Formatting follows the user's locale and time zone. Without a user context, the
                // JVM defaults are used.
                ClientUserContext userContext = ClientUserContext.
                    getUserContext();
                df = DateFormat.getTimeInstance(DateFormat.MEDIUM,
                    userContext.getLocale());
                df.setTimeZone(userContext.getTimeZone());
            } catch(NullContextException e) {

                /* Fall-back. */
                df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            }

            // The attribute holds only the MEDIUM time text, so the date part is dropped. The
            // widget below receives the full Date.
            setAttribute("wcl", "currentTime", df.format(selectedDate));

            if(wclPage != null) {
                WTimeChooser wtc = (WTimeChooser) wclPage.getAttribute(
                    objectScopeId);
                if(wtc != null) {
                    // The widget is updated only when it is already stored in the page. Otherwise
                    // only the attribute changes.
                    wtc.setCurrentTime(selectedDate);
                }
            }
        }
    }

    /**
     * Loads the named class, turning a missing class into an error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            // A missing class is turned into an Error. It is not caught by refresh(), so it
            // reaches the caller.
            NoClassDefFoundError e = new NoClassDefFoundError(ex.getMessage());
            throw e;
        }
    }
}
