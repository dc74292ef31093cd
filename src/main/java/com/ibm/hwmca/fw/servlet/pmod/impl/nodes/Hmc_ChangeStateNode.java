/*
 * Contributes one state change to a selection trigger, aimed at a node found by its id in the
 * panel's namespace index.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.SelectionTrigger;

import java.util.Properties;

/**
 * <code>&lt;hmc:ChangeState targetid="..." enabled="true|false" shown="true|false"/&gt;</code>: a
 * state change of an <code>hmc:OnSelection</code>.
 */
public class Hmc_ChangeStateNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Hmc_ChangeStateNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    void addTo(SelectionTrigger trigger) {
        String targetId = fetchAttribute("hmc", "targetid", true);
        // The index is filled as nodes are placed during the parse, so the target may stand
        // anywhere in the panel.
        Node target = getPanelModel().getImplAccess().getNamespaceIndex().get(targetId);
        if (target == null)
            throw new MalformedNodeException("<" + fullName + "> names '" + targetId + "', which the panel does not hold.  "
                + errorLocationMessage());
        // A missing enabled or shown attribute is passed as null. Any present value is parsed with
        // Boolean.valueOf, so "TRUE" gives true and any text other than "true" gives false.
        String enabled = fetchAttribute("hmc", "enabled", false);
        String shown = fetchAttribute("hmc", "shown", false);
        trigger.addChange(target, enabled == null ? null : Boolean.valueOf(enabled), shown == null ? null : Boolean.valueOf(shown));
    }
}
