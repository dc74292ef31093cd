package com.ibm.hwmca.fw.servlet.pmod.util;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;

/**
 * Finds the panel model that the markup being rendered names by its registration id.
 */
public abstract class PanelModelRegistry {

    /**
     * @return the model registered under the id, or null
     */
    public abstract PanelModel getModel(String modelId);
}
