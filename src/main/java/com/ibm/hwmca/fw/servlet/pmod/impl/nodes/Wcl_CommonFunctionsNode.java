package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclActionBoundBeanPropertyUpdateRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclBeanPropertyUpdateRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclGlueValidator;
import com.ibm.hwmca.fw.servlet.pmod.util.ObjectFormatter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Common base of the nodes that stand for web components (<code>wcl:</code> tags). Each gets an
 * object scope id under which its tag keeps the component it builds, and may be bound by
 * <code>hmc:property</code> to a property of the panel's data bean: the node reads the property
 * to fill the component, and queues the changes the component reports (through its
 * <code>wcl:PropertyChangeListener</code> child) as bean updates on the event proxy.
 */
public abstract class Wcl_CommonFunctionsNode extends CommonDisplayableComponentNode implements PropertyChangeListener {

    private static final String TRACE_MASKF = "XPMNWCFF";

    /** The bound bean property, null when the component is bound to none. */
    protected String property = null;
    protected transient WclEventProxyManager proxy = null;
    protected transient PmDataFormatter formatter = null;
    protected transient WclGlueValidator wclGlueValidator = null;
    /** Updates of the bound property are driven with the panel's actions, not before them. */
    protected boolean drivePropertyUpdatesAsActions = false;
    /** Whether registration waits for the page scope to fetch the component. */
    protected boolean performPostContext = true;

    public Wcl_CommonFunctionsNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public String getProperty() {
        return property;
    }

    public PmDataFormatter getFormatter() {
        return formatter;
    }

    public void setDataFormatter(PmDataFormatter formatter) {
        this.formatter = formatter;
        if (wclGlueValidator != null)
            wclGlueValidator.setFormatter(formatter);
    }

    public WclEventProxyManager getWclEventProxyManager() {
        return proxy;
    }

    public WclGlueValidator wclGlueValidator() {
        return wclGlueValidator;
    }

    /** Whether the node has a read-only state; see {@link #isReadonly()}. */
    public boolean isReadonlyEnabled() {
        return false;
    }

    public boolean isReadonly() {
        return false;
    }

    public boolean isEnabled() {
        WComponent component = getWComponent();
        if (component != null)
            return component.isEnabled();
        return !"false".equals(fetchAttribute("wcl", "isEnabled", false));
    }

    public void setEnabled(boolean value) {
        super.setEnabled(value);
        setAttribute("wcl", "isEnabled", value ? "true" : "false");
        WComponent component = getWComponent();
        if (component != null)
            component.setEnabled(value);
    }

    public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
        super.registerWclObjects(proxy);
        this.proxy = proxy;
        PanelModel panelModel = getPanelModel();
        objectScopeId = fetchAttribute("wcl", "objectScopeId", false);
        if (objectScopeId == null) {
            objectScopeId = panelModel.getImplAccess().getObjectScopeId();
            setAttribute("wcl", "objectScopeId", objectScopeId);
        }
        if (property == null)
            property = fetchAttribute("hmc", "property", false);
        if (property != null && wclGlueValidator == null)
            wclGlueValidator = new WclGlueValidator(this, panelModel.getImplAccess().getObjectScopeId());
        if (wclGlueValidator != null) {
            wclGlueValidator.setFormatter(formatter);
            wclGlueValidator.setPropertyType(propertyType(property));
            // validator tags of the panel find the glue validator under its own id
            wclScope.setAttribute(wclGlueValidator.getObjectScopeId(), wclGlueValidator);
        }
        if (performPostContext) {
            panelModel.getImplAccess().addPostContextAction(new PostContextAction() {
                public boolean postContextAction(ICustomScope scope) {
                    Object object = scope.getAttribute(objectScopeId);
                    if (!(object instanceof WComponent))
                        return false;
                    wComponent = (WComponent) object;
                    if (wclGlueValidator != null)
                        wclGlueValidator.setComponent(wComponent);
                    return true;
                }
            });
        }
    }

    /** Adds a node that attaches a validator to this component when the page is written. */
    protected void addValidatorNode(Node validatorNode) {
        addChild(validatorNode);
    }

    public void dispose() {
        super.dispose();
        if (wclScope != null && wclGlueValidator != null)
            wclScope.removeAttribute(wclGlueValidator.getObjectScopeId());
    }

    // ---------------------------------------------------------------- the bound bean property

    private PropertyDescriptor descriptor(String name) {
        if (name == null)
            return null;
        PropertyDescriptor[] pd = getPanelModel().getBeanInfo().getPropertyDescriptors();
        for (int i = 0; i < pd.length; i++) {
            if (name.equals(pd[i].getName()))
                return pd[i];
        }
        return null;
    }

    private Class propertyType(String name) {
        PropertyDescriptor pd = descriptor(name);
        return pd == null ? null : pd.getPropertyType();
    }

    /**
     * @exception MalformedNodeException if the data bean has no such property
     */
    protected void verifyNamedBeanPropertyExists(String name) {
        if (descriptor(name) == null)
            throw new MalformedNodeException("<" + fullName + "> names bean property '" + name + "', which the data bean "
                + getPanelModel().getDataBean() + " does not have.  " + errorLocationMessage());
    }

    /**
     * Reads the bound bean property.
     *
     * @param asText give the value formatted as text (through the node's formatter, or a standard
     *        conversion) rather than as the bean holds it
     */
    public Object fetchNamedBeanProperty(String name, boolean asText) {
        PropertyDescriptor pd = descriptor(name);
        Method read = pd == null ? null : pd.getReadMethod();
        if (read == null)
            throw new MalformedNodeException("<" + fullName + "> names bean property '" + name + "', which can not be read.  "
                + errorLocationMessage());
        Object value;
        try {
            value = read.invoke(getPanelModel().getDataBean(), new Object[0]);
        } catch (Exception e) {
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            throw new RuntimeException("Unable to read bean property '" + name + "'", cause);
        }
        if (!asText || value == null || value instanceof String)
            return value;
        if (formatter != null)
            return formatter.format(value);
        try {
            return ObjectFormatter.convert(value, String.class);
        } catch (Exception e) {
            return value.toString();
        }
    }

    /** Writes the bound bean property at once, converting the value as an update from the page would be. */
    protected void setNamedBeanProperty(String name, Object value, PmDataFormatter withFormatter) {
        new WclBeanPropertyUpdateRequest(this, getPanelModel(), withFormatter, name, id, value).execute();
    }

    /**
     * A property of the component changed on the page: queue the update of the bound bean
     * property.
     */
    public void propertyChange(PropertyChangeEvent event) {
        Trace.trace(TRACE_MASKF, "Pmod(" + getPanelModel().getImplAccess().getTraceId() + ") node(<" + fullName
            + ">) propertyChange(" + event.getPropertyName() + ")");
        propogatePropertyChangeToListeners(event);
    }

    /** Queues the change as an update of the bound bean property. */
    public void propogatePropertyChangeToListeners(PropertyChangeEvent event) {
        if (property == null || proxy == null)
            return;
        PanelModel panelModel = getPanelModel();
        proxy.queueRequest(drivePropertyUpdatesAsActions
            ? new WclActionBoundBeanPropertyUpdateRequest(this, panelModel, formatter, property, id, event, wclGlueValidator)
            : new WclBeanPropertyUpdateRequest(this, panelModel, formatter, property, id, event, wclGlueValidator));
    }
}
