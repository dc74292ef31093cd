package com.ibm.hwmca.fw.servlet.pmod.impl;

/**
 * Work a node leaves for the end of its panel's serialization.
 */
public interface PostSerializeAction {

    /**
     * @return true when the action is done; false keeps it for the next serialization
     */
    public boolean postSerializeAction();
}
