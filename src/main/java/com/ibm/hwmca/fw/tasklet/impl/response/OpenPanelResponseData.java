/*
 * Holds the panel to show and its pane descriptors, both fixed at construction; the modal-child
 * and replace responses extend it through the same constructor and add no state.
 */
package com.ibm.hwmca.fw.tasklet.impl.response;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;

/**
 * Shows a panel, with the descriptors of its tabbed panes (null for none).
 */
public class OpenPanelResponseData extends ResponseData
{
    private final DisplayAreaDescriptorData panelDescriptor;
    private final DisplayAreaDescriptor[] descriptors;

    public OpenPanelResponseData(DisplayAreaDescriptorData panelDescriptor, DisplayAreaDescriptor[] descriptors)
    {
        this.panelDescriptor = panelDescriptor;
        this.descriptors = descriptors;
    }

    public DisplayAreaDescriptorData getPanelDescriptor()
    {
        return panelDescriptor;
    }

    public DisplayAreaDescriptor[] getDescriptors()
    {
        // The stored array itself is returned, so a caller's change to its elements is seen by
        // every later reader of this response.
        return descriptors;
    }
}
