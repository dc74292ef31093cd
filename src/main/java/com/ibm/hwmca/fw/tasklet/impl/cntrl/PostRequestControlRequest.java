package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;

/**
 * Asks the client to send a request to the tasklet as if the named bean had posted it.
 */
public class PostRequestControlRequest extends ControlRequest
{
    private final String beanName;
    private final PanelTaskletRequest panelTaskletRequest;

    public PostRequestControlRequest(String beanName, PanelTaskletRequest panelTaskletRequest)
    {
        this.beanName = beanName;
        this.panelTaskletRequest = panelTaskletRequest;
    }

    public String getBeanName()
    {
        return beanName;
    }

    public PanelTaskletRequest getPanelTaskletRequest()
    {
        return panelTaskletRequest;
    }
}
