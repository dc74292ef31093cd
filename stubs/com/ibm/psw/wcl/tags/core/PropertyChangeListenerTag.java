// Stand-in for the web component library's PropertyChangeListener tag: a scoped listener for a component property.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;

import java.beans.PropertyChangeListener;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/** Without a property the listener hears every property of the component. */
public class PropertyChangeListenerTag extends AWNestedTag {
    private String property;

    public void setProperty(String property) {
        this.property = property;
    }

    protected void act() throws JspException {
        Object listener = scopedObject();
        if (!(listener instanceof PropertyChangeListener)) {
            throw new JspTagException("No property change listener under " + objectScopeId);
        }
        WComponent c = enclosingComponent();
        PropertyChangeListener l = (PropertyChangeListener) listener;
        c.removePropertyChangeListener(l);
        if (property == null) {
            c.addPropertyChangeListener(l);
        } else {
            c.removePropertyChangeListener(property, l);
            c.addPropertyChangeListener(property, l);
        }
    }

    public void release() {
        property = null;
        super.release();
    }
}
