package com.ibm.hwmca.fw.service.config;

import java.util.Map;

/**
 * A class named in a configuration file, with the configuration data it is made with.
 */
public class ClassData {

    private String className;
    private Map configData;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map getConfigData() {
        return configData;
    }

    public void setConfigData(Map configData) {
        this.configData = configData;
    }
}
