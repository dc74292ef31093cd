package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Asks for the address of a console to take customizable data from (ConfigCustDataRepTasklet's
 * New); OK hands it to the tasklet, which adds the console to the data sources.
 */
public class NewDataSourceBean extends PanelBean
{
    private String m_sSourceAddress = "";

    public String getSourceAddress()
    {
        return m_sSourceAddress;
    }

    public void setSourceAddress(String address)
    {
        m_sSourceAddress = address;
    }

    public void panelAction(TaskActionEvent event)
    {
        userTaskManager.storeAllElements();
        if (event.getActionCommand().endsWith("OKButton"))
        {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("SourceAddress", m_sSourceAddress);
            postTaskletRequest(request);
        }
        dispose();
    }
}
