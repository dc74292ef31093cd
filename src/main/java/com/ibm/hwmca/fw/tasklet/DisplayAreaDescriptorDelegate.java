package com.ibm.hwmca.fw.tasklet;

import java.util.Map;

/**
 * The panels of a subtasklet: the parent tasklet names the subtasklet class and the data of its
 * first request; the subtasklet then serves its own panels.
 */
public class DisplayAreaDescriptorDelegate extends DisplayAreaDescriptor
{
    private final String subTaskletName;
    private Map initData;

    public DisplayAreaDescriptorDelegate(String subTaskletName, Map initData)
    {
        super(null);
        this.subTaskletName = subTaskletName;
        this.initData = initData;
    }

    public String getSubTaskletName()
    {
        return subTaskletName;
    }

    public Map getInitData()
    {
        return initData;
    }

    public void setInitData(Map initData)
    {
        this.initData = initData;
    }

    public String toString()
    {
        return "DisplayAreaDescriptorDelegate[" + subTaskletName + "," + getMountPoint() + "]";
    }
}
