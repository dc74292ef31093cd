package com.ibm.hwmca.fw.tasklet.impl.response;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;

/**
 * Adds panel constructs (among them subtasklet delegates) to the current panel.
 */
public class AddPanelDescriptorResponseData extends ResponseData
{
    private final DisplayAreaDescriptor[] descriptors;

    public AddPanelDescriptorResponseData(DisplayAreaDescriptor[] descriptors)
    {
        this.descriptors = descriptors;
    }

    public DisplayAreaDescriptor[] getDescriptors()
    {
        return descriptors;
    }
}
