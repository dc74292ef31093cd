package com.ibm.hwmca.fw.util.xml;

import java.util.Map;

/**
 * A named class of a configuration file with its configuration section.
 */
public class ClassConfigData extends XMLObjectData
{
    private Map configData;

    public Map getConfigData()
    {
        return configData;
    }

    public void setConfigData(Map configData)
    {
        this.configData = configData;
    }
}
