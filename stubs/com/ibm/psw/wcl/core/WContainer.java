// Stand-in for the web component library's WContainer: a component holding child components in order.
package com.ibm.psw.wcl.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WContainer extends WComponent {
    private final List children = new ArrayList();

    public WContainer() {
    }

    protected WContainer(int features) {
        super(features);
    }

    public void add(WComponent child) {
        add(child, children.size());
    }

    public void add(WComponent child, int index) {
        if (child == null) {
            return;
        }
        if (child.getParent() != null && child.getParent() != this) {
            child.getParent().remove(child);
        }
        children.remove(child);
        if (index < 0 || index > children.size()) {
            index = children.size();
        }
        children.add(index, child);
        child.setParent(this);
        setDirty(true);
    }

    public void remove(WComponent child) {
        if (children.remove(child)) {
            child.setParent(null);
            setDirty(true);
        }
    }

    public void removeAll() {
        for (Iterator i = children.iterator(); i.hasNext();) {
            ((WComponent) i.next()).setParent(null);
        }
        children.clear();
        setDirty(true);
    }

    public void replace(int index, WComponent child) {
        if (index >= 0 && index < children.size()) {
            WComponent old = (WComponent) children.get(index);
            old.setParent(null);
            children.set(index, child);
            if (child != null) {
                child.setParent(this);
            }
            setDirty(true);
        } else {
            add(child, index);
        }
    }

    public boolean contains(WComponent child) {
        return child != null && children.contains(child);
    }

    public int indexOf(WComponent child) {
        return children.indexOf(child);
    }

    public WComponent getChildComponent(int index) {
        return index >= 0 && index < children.size() ? (WComponent) children.get(index) : null;
    }

    public int getChildComponentCount() {
        return children.size();
    }

    public Iterator getChildComponents() {
        return new ArrayList(children).iterator();
    }

    public WComponent findByUniqueId(String uniqueId) {
        WComponent found = super.findByUniqueId(uniqueId);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = ((WComponent) children.get(i)).findByUniqueId(uniqueId);
        }
        return found;
    }

    public void destroy() {
        for (Iterator i = new ArrayList(children).iterator(); i.hasNext();) {
            ((WComponent) i.next()).destroy();
        }
        super.destroy();
    }
}
