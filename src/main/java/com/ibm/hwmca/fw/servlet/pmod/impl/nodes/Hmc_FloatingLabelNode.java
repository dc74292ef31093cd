/*
 * Captions a component and tracks its enabled state for styling. It binds to that component once
 * the whole document is read, and is then written as a label holding its text attribute.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * <code>&lt;hmc:FloatingLabel for="id" text="..."/&gt;</code>: the caption of a component, written
 * as a <code>&lt;label&gt;</code>. It follows the shown and enabled state of the component it is
 * for.
 */
public class Hmc_FloatingLabelNode extends Node {

    private static final long serialVersionUID = 1L;

    /**
     * Starts enabled; set through setEnabled, it decides the CSS class written.
     */
    private boolean enabled = true;

    public Hmc_FloatingLabelNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    /**
     * Runs after every node has been indexed, so the label may come before or after its component.
     * When "for" is absent, names no node or names a node that is not a displayable component, the
     * label stays unbound and keeps its own shown state.
     */
    public void parseComplete(ParseCompleteVisitor visitor) throws PanelModelException {
        String target = fetchAttribute("hmc", "for", false);
        Object node = target == null ? null : getPanelModel().getImplAccess().getNamespaceIndex().get(target);
        if (node instanceof CommonDisplayableComponentNode) {
            CommonDisplayableComponentNode component = (CommonDisplayableComponentNode) node;
            component.addFloatingLabel(this);
            // Copies the component's shown state as it stands when parsing ends.
            setShown(component.isShown());
        }
    }

    /**
     * Always true, so this label's enabled state can always be changed.
     */
    public boolean isEnableEnabled() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        Properties out = new Properties();
        // A disabled label keeps its text but is written with a different class.
        out.setProperty("class", enabled ? "floatingLabel" : "floatingLabelDisabled");
        handler.startElement("", "label", out, false);
        // The label has no child nodes written; its content is only the text attribute.
        writeText(handler, fetchAttribute("hmc", "text", false));
        handler.endElement("", "label");
    }
}
