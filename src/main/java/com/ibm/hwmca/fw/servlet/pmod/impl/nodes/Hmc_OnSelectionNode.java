/*
 * Once the document is read, gathers the hmc ChangeState children into one SelectionTrigger and
 * hands it to the parent, together with the selection state it fires on. As a control boundary
 * node it is skipped when the parent's children are written.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.SelectionTrigger;

import java.util.Iterator;
import java.util.Properties;

/**
 * <code>&lt;hmc:OnSelection selected="true|false"&gt;</code> inside a check box or radio button:
 * when the component reaches that state, the <code>hmc:ChangeState</code> children apply. Not
 * written out.
 */
public class Hmc_OnSelectionNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Hmc_OnSelectionNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void parseComplete(ParseCompleteVisitor visitor) throws PanelModelException {
        // The parent must accept a trigger. Anywhere else the markup is rejected with
        // MalformedNodeException.
        if (!(parent instanceof SelectionTriggerEnabled))
            throw new MalformedNodeException("<" + fullName + "> must stand in a check box or radio button.  "
                + errorLocationMessage());
        // The trigger is set with true unless selected reads "false" in any case. So an absent
        // selected, or "no", gives true, and "FALSE" gives false.
        SelectionTrigger trigger = new SelectionTrigger();
        for (Iterator it = children.iterator(); it.hasNext();) {
            Object child = it.next();
            // Children of other kinds are ignored. ChangeState children add themselves in
            // child-list order.
            if (child instanceof Hmc_ChangeStateNode)
                ((Hmc_ChangeStateNode) child).addTo(trigger);
        }
        ((SelectionTriggerEnabled) parent).setSelectionTrigger(trigger,
            !"false".equalsIgnoreCase(fetchAttribute("hmc", "selected", false)));
    }
}
