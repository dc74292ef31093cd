package com.ibm.hwmca.fw.tasklet.impl.response;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;

/**
 * Shows a panel in place of the current one.
 */
public class ReplaceResponseData extends OpenPanelResponseData
{
    public ReplaceResponseData(DisplayAreaDescriptorData panelDescriptor, DisplayAreaDescriptor[] descriptors)
    {
        super(panelDescriptor, descriptors);
    }
}
