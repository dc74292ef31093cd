/*
 * Holds the map of an event manager's config-data section. The map is null until
 * setConfigurationData gives it one.
 */
package com.ibm.hwmca.fw.pa.config;

import java.util.Map;

/**
 * The &lt;config-data&gt; section of an event manager.
 */
public class ConfigurationData {

    private Map configurationData;

    public Map getConfigurationData() {
        return configurationData;
    }

    public void setConfigurationData(Map configurationData) {
        this.configurationData = configurationData;
    }
}
