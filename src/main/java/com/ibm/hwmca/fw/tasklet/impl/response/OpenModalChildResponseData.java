package com.ibm.hwmca.fw.tasklet.impl.response;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;

/**
 * Shows a panel as a modal child of the current one.
 */
public class OpenModalChildResponseData extends OpenPanelResponseData
{
    public OpenModalChildResponseData(DisplayAreaDescriptorData panelDescriptor, DisplayAreaDescriptor[] descriptors)
    {
        super(panelDescriptor, descriptors);
    }
}
