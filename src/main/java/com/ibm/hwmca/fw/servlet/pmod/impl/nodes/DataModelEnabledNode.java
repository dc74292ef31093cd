package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

/**
 * A node whose element shows a data model named by its <code>hmc:model</code> attribute.
 */
public interface DataModelEnabledNode {

    public String getModelId();
}
