package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The state changes an <code>hmc:OnSelection</code> makes when its component reaches the selection
 * state it names: each sets the shown or enabled state of a target node. Triggers of the same
 * component and state are chained with {@link #add(SelectionTrigger)}.
 */
public class SelectionTrigger {

    private final List targets = new ArrayList();
    private final List settings = new ArrayList();
    private SelectionTrigger next = null;

    /**
     * @param enabled the enabled state to give the target, or null to leave it
     * @param shown the shown state to give the target, or null to leave it
     */
    public void addChange(Node target, Boolean enabled, Boolean shown) {
        targets.add(target);
        settings.add(new Boolean[] { enabled, shown });
    }

    public void add(SelectionTrigger trigger) {
        if (next == null)
            next = trigger;
        else
            next.add(trigger);
    }

    public void fire() {
        Iterator s = settings.iterator();
        for (Iterator t = targets.iterator(); t.hasNext();) {
            Node target = (Node) t.next();
            Boolean[] setting = (Boolean[]) s.next();
            if (setting[0] != null && target.isEnableEnabled())
                target.setEnabled(setting[0].booleanValue());
            if (setting[1] != null)
                target.setShown(setting[1].booleanValue());
        }
        if (next != null)
            next.fire();
    }
}
