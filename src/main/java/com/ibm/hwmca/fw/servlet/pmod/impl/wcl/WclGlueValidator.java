/*
 * Connects a panel model node to its data validators, an optional formatter and the message
 * consumers of a WCL input component. validate converts the incoming value by formatter parse,
 * else by standard conversion to the property type, else passes it raw, then runs the kept
 * validators. On a ValidationException it either suppresses the error for a disabled or read-only
 * node, or publishes a message to every consumer, marks the component as in error and rethrows.
 * The id of the last published message is kept so clearErrors can withdraw it from every consumer
 * after a later pass or before the next error.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataValidator;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_CommonFunctionsNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.RequiredValidator;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;
import com.ibm.hwmca.fw.servlet.pmod.util.ObjectFormatter;
import com.ibm.hwmca.fw.util.StringUtils;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.message.IMessageConsumer;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Glues panel model validators and formatters to a WCL component and reports
 * validation errors to the registered message consumers.
 */
public class WclGlueValidator implements IMessageProducer {
    private static final String TRACE_MASKF = "XPMWGLVF";

    /**
     * Validators run by validate, in insertion order; RequiredValidator instances are never stored
     * here.
     */
    private List validators = new ArrayList();
    private PmDataFormatter formatter = null;
    /**
     * Target type for the standard conversion, used only when no formatter is set.
     */
    private Class propertyType = null;
    private String objectScopeId = null;
    private Wcl_CommonFunctionsNode node = null;
    /**
     * Filled lazily by getPanelModel from the node, and stays null while the node is null.
     */
    private PanelModel panelModel = null;
    /**
     * Consumers that receive error messages; a set, so adding the same consumer twice keeps one
     * entry, and iteration order is unspecified.
     */
    private Set consumerList = new HashSet();
    /**
     * Id of the message last sent to the consumers, or null when none is outstanding; clearErrors
     * removes messages by this id.
     */
    private String lastErrorMessageId = null;

    protected WComponent component = null;

    public WclGlueValidator(Wcl_CommonFunctionsNode node, String objectScopeId) {
        this.objectScopeId = objectScopeId;
        this.node = node;
    }

    public Wcl_CommonFunctionsNode getNode() {
        return node;
    }

    private PanelModel getPanelModel() {
        if (panelModel == null && node != null) {
            panelModel = node.getPanelModel();
        }

        return panelModel;
    }

    public String getObjectScopeId() {
        return this.objectScopeId;
    }

    /**
     * Passes the component to validators already added, and addValidator does the same for later
     * ones, so the two calls may happen in either order.
     */
    public void setComponent(WComponent component) {
        this.component = component;

        // Iterate through our validators passing along the component.
        Iterator iterator = this.validators.iterator();
        while (iterator.hasNext()) {
            ((PmDataValidator) iterator.next()).setComponent(component);
        }
    }

    public void setFormatter(PmDataFormatter formatter) {
        this.formatter = formatter;
    }

    public List getValidators() {
        return validators;
    }

    /**
     * Gives the validator the session user's locale, which requires the node to reach a panel
     * model. A RequiredValidator is bound to the node and its property and handed to the panel
     * model's event proxy manager instead of being kept, so validate never runs it.
     */
    public void addValidator(PmDataValidator pmDataValidator) {
        Trace.trace(TRACE_MASKF,
                new StringBuffer().append("addValidator() entry (").append(pmDataValidator).append(")").toString());

        pmDataValidator.setLocale(getPanelModel().getImplAccess().getPanelModelTaskPortal().getHMCSession().getUserContext().getLocale());
        if (component != null) {
            pmDataValidator.setComponent(this.component);
        }

        if ((pmDataValidator instanceof RequiredValidator)) {
            RequiredValidator rv = (RequiredValidator) pmDataValidator;
            // False only when node is null.
            if ((this.node instanceof Wcl_CommonFunctionsNode)) {
                rv.setPropertyName(this.node.getProperty());
            } else {
                Trace.trace(TRACE_MASKF, "Warning: 'node' wasn't a Wcl_CommonFunctionsNode");
            }

            rv.setWclCommonFunctionsNode(this.node);

            this.node.getPanelModel().getImplAccess().getWclEventProxyManager().addRequiredValidator(rv);
        } else {
            validators.add(pmDataValidator);
        }
    }

    public PmDataFormatter getFormatter() {
        return formatter;
    }

    public void setPropertyType(Class propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * Throws after reporting when a conversion or validator fails, and returns normally after
     * clearing earlier errors when all pass.
     */
    public void validate(Object newValue) throws ValidationException {
        Trace.trace(TRACE_MASKF,
                new StringBuffer().append("WclGlueValidator.validate() entry (").append(this).append(")").toString());

        PanelModel pm = panelModel;
        if (pm == null) {
            pm = node.getDocumentRoot().getPanelModel().getImplAccess().getOuterMostPanelModel();
        }

        try {
            if (!this.validators.isEmpty()) {
                Trace.trace(TRACE_MASKF, "Validator(s) exists");
                // A formatter takes priority over the property type, and its parse result, not the
                // raw value, is what the validators see.
                if (this.formatter != null) {
                    Trace.trace(TRACE_MASKF, "Formatter exists so we'll call parse() prior to validator(s)");
                    runValidators(formatter.parse(newValue));
                } else if (this.propertyType != null) {
                    Trace.trace(TRACE_MASKF, "No formatter exists so we'll implicitly convert and pass result to validator(s)");
                    try {
                        runValidators(ObjectFormatter.convert(newValue, propertyType));
                    } catch (NoStandardFormatterException e) {
                        Trace.trace(TRACE_MASKF, "No standard conversion available, so we'll just call validator(s) with the raw data.");
                        runValidators(newValue);
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "No formatter exists and we couldn't determine property type, so we'll just pass the raw data to the real validator(s).");
                    runValidators(newValue);
                }
            } else {
                // With no validators, parse still runs so that a format error is still reported.
                if (this.formatter != null) {
                    Trace.trace(TRACE_MASKF, "No validators exists but a formatter exists, we'll just call parse() on it.");
                    formatter.parse(newValue);
                } else {
                    Trace.trace(TRACE_MASKF, "WARNING No validators, no formatters... unexpected this is.");
                }
            }
        } catch (ValidationException e) {
            Trace.trace(TRACE_MASKF,
                    new StringBuffer().append("ValidationException caught.  \n\tMessage is: ").append(e.getMessage()).append("\n\tCause is: ").append(e.getCause()).toString());

            if (this.node != null) {
                // The enabled state only counts when the node tracks it; a disabled node shows no
                // error, and the exception is swallowed rather than rethrown.
                if (node.isEnableEnabled() && !node.isEnabled()) {
                    clearErrors();
                    Trace.trace(TRACE_MASKF,
                            new StringBuffer().append("WclGlueValidator.validate() passes (").append(this).append(") (node !enabled)").toString());
                    return;// Don't report validation problem in this case.
                }

                // Likewise a read-only node shows no error, but only when the node tracks
                // read-only state.
                if (node.isReadonlyEnabled() && node.isReadonly()) {
                    clearErrors();
                    Trace.trace(TRACE_MASKF,
                            new StringBuffer().append("WclGlueValidator.validate() passes (").append(this).append(") (node was readonly)").toString());
                    return;// Don't report validation problem in this case.
                }
            }

            // In every other case the error is published and the same exception is rethrown to the
            // caller.
            handleValidationException(e);
            Trace.trace(TRACE_MASKF,
                    new StringBuffer().append("WclGlueValidator.validate() fails (").append(this).append(") (ValidationException)").toString());

            throw e; // Pass up the chain.
        }

        // If we make it here, everything worked out as expected, so clear our error message(s).
        Trace.trace(TRACE_MASKF,
                new StringBuffer().append("WclGlueValidator.validate() passes (").append(this).append(")").toString());
        clearErrors();
    }

    public void clearErrors() {
        Trace.trace(TRACE_MASKF, "WclGlueValidator.clearErrors()");

        // Nothing is removed when no message is outstanding, so repeated calls do nothing after
        // the first.
        if (this.lastErrorMessageId != null) {
            Iterator iterator = consumerList.iterator();

            while (iterator.hasNext()) {
                IMessageConsumer consumer = (IMessageConsumer) iterator.next();
                consumer.removeMessage(this.lastErrorMessageId);
            }

            this.lastErrorMessageId = null;
        }
    }

    /**
     * First withdraws the previous message, so consumers are not left with a stale error next to
     * the new one.
     */
    public void handleValidationException(Exception e) {
        Trace.trace(TRACE_MASKF,
                new StringBuffer().append("WclGlueValidator.handleValidationException(").append(e).append(")").toString());

        clearErrors();

        // The exception's message text supplies the key, bundle, id and substitution data; every
        // message here uses the JVM default locale, not the validator's locale.
        if ((e instanceof ValidationException)
                && (((ValidationException) e).getMessageText() != null)) {
            Trace.trace(TRACE_MASKF, "messageText != null");

            Iterator iterator = consumerList.iterator();
            while (iterator.hasNext()) {
                IMessageConsumer consumer = (IMessageConsumer) iterator.next();
                consumer.addMessage(new MessageInfo(Locale.getDefault(),
                        ((ValidationException) e).getMessageText().getKey(),
                        ((ValidationException) e).getMessageText().getResourceBundleName(),
                        ((ValidationException) e).getMessageText().getMsgId(), 1, 0,
                        ((ValidationException) e).getMessageText().getSubstitutionData(), null, false));
            }

            this.lastErrorMessageId = ((ValidationException) e).getMessageText().getMsgId();
        } else {
            Trace.trace(TRACE_MASKF, "messageText == null");

            // Other exceptions, or ones without message text, are shown through a generic message
            // whose only substitution is the exception's localized message.
            Iterator iterator = consumerList.iterator();
            while (iterator.hasNext()) {
                IMessageConsumer consumer = (IMessageConsumer) iterator.next();
                consumer.addMessage(new MessageInfo(Locale.getDefault(),
                        "GenericEmptyMessage", "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator", "", 1, 0,
                        new Object[]{e.getLocalizedMessage()}, null, false));
                // Set inside the loop, so with no consumers the id stays null and clearErrors has
                // nothing to remove.
                this.lastErrorMessageId = "";
            }
        }

        // Input components also get error status, the exception's localized message (or empty text
        // when it has none) as status text, and the dirty flag, and a ComponentReset for this
        // component is registered as a post-serialize action on the panel model.
        if (component instanceof AWInputComponent) {
            AWInputComponent inputComponent = (AWInputComponent) component;
            inputComponent.setStatus(AWInputComponent.STATUS_ERROR, true);
            inputComponent.setStatusText((e.getLocalizedMessage() == null ? "" : e.getLocalizedMessage()), AWInputComponent.STATUS_ERROR);
            inputComponent.setDirty(true);
            this.getPanelModel().getImplAccess().addPostSerializeAction(new ComponentReset((AWInputComponent) component,
                    this));
        }
    }

    /**
     * Stops at the first validator that throws, so later validators do not run for that value.
     */
    private void runValidators(Object formattedObject) throws ValidationException {
        Trace.trace(TRACE_MASKF, "Running validators.");

        Iterator iterator = validators.iterator();
        while (iterator.hasNext()) {
            PmDataValidator validator = (PmDataValidator) iterator.next();
            validator.validate(formattedObject);
        }
    }

    public void addConsumer(IMessageConsumer consumer) {
        Trace.trace(TRACE_MASKF,
                StringUtils.getThreadLocalStringBuffer().append("addConsumer(").append(consumer == null ? "null" : consumer.getClass().getName()).append(")"));

        // Null consumers are ignored.
        if (consumer != null) {
            this.consumerList.add(consumer);
        }
    }

    public void removeConsumer(IMessageConsumer consumer) {
        Trace.trace(TRACE_MASKF,
                StringUtils.getThreadLocalStringBuffer().append("removeConsumer(").append(consumer == null ? "null" : consumer.getClass().getName()).append(")"));

        this.consumerList.remove(consumer);
    }
}
