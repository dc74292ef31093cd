package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.SelectionTrigger;

/**
 * A node whose selection can change the state of other nodes through <code>hmc:OnSelection</code>
 * triggers.
 */
public interface SelectionTriggerEnabled {

    /**
     * @param state the selection state (selected or not) on which the trigger fires
     */
    public void setSelectionTrigger(SelectionTrigger trigger, boolean state);
}
