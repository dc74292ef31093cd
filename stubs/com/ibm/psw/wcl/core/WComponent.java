// Stand-in for the web component library's WComponent: base of every component (tree, events, styles, rendering).
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.renderer.IRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.ISkin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class WComponent implements Serializable {
    private static final AtomicLong COUNTER = new AtomicLong();
    public static final int WCOMPONENT_TYPE = WComponent.class.hashCode();

    private final String uid = "w" + COUNTER.incrementAndGet();
    private String id;
    private String name;
    private WContainer parent;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean dirty = true;
    private int features;
    private AStyleInfo styleInfo;
    private Map attributes;
    private List commandListeners;
    private PropertyChangeSupport changes;

    public WComponent() {
    }

    protected WComponent(int features) {
        this.features = features;
    }

    /** Unique id of this component, used in trigger URLs. */
    public String getUniqueId() {
        return uid;
    }

    public String getID() {
        return id != null ? id : uid;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name != null ? name : uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WContainer getParent() {
        return parent;
    }

    void setParent(WContainer parent) {
        this.parent = parent;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        firePropertyChange("visible", Boolean.valueOf(old), Boolean.valueOf(visible));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        firePropertyChange("enabled", Boolean.valueOf(old), Boolean.valueOf(enabled));
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isFeatureEnabled(int feature) {
        return (features & feature) == feature;
    }


    public void setFeatures(int features) {
        this.features = features;
    }

    public boolean isOfType(int type) {
        return type == WCOMPONENT_TYPE;
    }

    /** Extra HTML attributes written on the component's main element. */
    public void setAttribute(String name, String value) {
        if (attributes == null) {
            attributes = new LinkedHashMap();
        }
        attributes.put(name, value);
    }

    public Map getAttributes() {
        return attributes == null ? new LinkedHashMap() : attributes;
    }

    public AStyleInfo getStyleInfo() {
        return styleInfo;
    }

    /**
     * The component's own style info; a component without one gets a new one of the kind kept
     * for its class, so that what the caller sets in it shows.
     */
    public AStyleInfo getStyleInfo(ISkin skin) {
        if (styleInfo == null) {
            styleInfo = AStyleInfo.createFor(getClass());
        }
        return styleInfo;
    }

    public void setStyleInfo(AStyleInfo styleInfo) {
        this.styleInfo = styleInfo;
        dirty = true;
    }

    public void addCommandListener(ICommandListener listener) {
        if (commandListeners == null) {
            commandListeners = new ArrayList();
        }
        if (!commandListeners.contains(listener)) {
            commandListeners.add(listener);
        }
    }


    public boolean hasCommandListeners() {
        return commandListeners != null && !commandListeners.isEmpty();
    }

    /** Sends a command event with this component as its source to every command listener. */
    public void fireCommand(TriggerContext tc, String command) {
        if (commandListeners == null) {
            return;
        }
        CommandEvent event = new CommandEvent(this, tc, command);
        for (Iterator i = new ArrayList(commandListeners).iterator(); i.hasNext();) {
            ((ICommandListener) i.next()).commandPerformed(event);
        }
    }

    /** The command name this component reports when it is activated. */
    public String getCommandName() {
        return getName();
    }

    private PropertyChangeSupport changes() {
        if (changes == null) {
            changes = new PropertyChangeSupport(this);
        }
        return changes;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes().addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changes().addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes().removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changes().removePropertyChangeListener(property, listener);
    }

    public void firePropertyChange(String property, Object oldValue, Object newValue) {
        if (changes != null) {
            changes.firePropertyChange(property, oldValue, newValue);
        }
    }

    /** Sends an event made elsewhere (its source kept) to this component's property listeners. */
    public void firePropertyChange(java.beans.PropertyChangeEvent event) {
        if (changes != null) {
            changes.firePropertyChange(event);
        }
    }

    /**
     * Handles the action of a trigger aimed at this component (a link, or the hidden action
     * field of a posted form). The default fires the component's command.
     */
    public void handleTrigger(TriggerContext tc, String action) {
        fireCommand(tc, action != null && action.length() > 0 ? action : getCommandName());
    }

    /** Renders the component through the renderer the context's factory has for its class. */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        IRenderer renderer = rc.getRenderer(this);
        IOutput out = renderer.render(rc, this);
        dirty = false;
        return out;
    }

    public void destroy() {
        if (parent != null) {
            parent.remove(this);
        }
        commandListeners = null;
        changes = null;
    }

    /** Finds this component or a descendant by its unique id. */
    public WComponent findByUniqueId(String uniqueId) {
        return uid.equals(uniqueId) ? this : null;
    }

    /** The nearest form at or above the component, or null. */
    public static com.ibm.psw.wcl.core.form.WForm findWForm(WComponent component) {
        for (WComponent c = component; c != null; c = c.getParent()) {
            if (c instanceof com.ibm.psw.wcl.core.form.WForm) {
                return (com.ibm.psw.wcl.core.form.WForm) c;
            }
        }
        return null;
    }

    /** The page at the top of the parent chain, or null. */
    public AWPage getPage() {
        WComponent c = this;
        while (c != null && !(c instanceof AWPage)) {
            c = c.getParent();
        }
        return (AWPage) c;
    }
}
