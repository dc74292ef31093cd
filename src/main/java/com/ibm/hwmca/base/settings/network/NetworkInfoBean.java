package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The frame of the network settings notebook. OK and Apply first let each tab (identification,
 * LAN adapters, DNS, routing) send its changes, then ask the tasklet to apply the settings
 * ("netinfopanel"). Cancel asks the tabs whether anything changed and, if so, whether to discard
 * the changes before the notebook closes.
 */
public class NetworkInfoBean extends PanelBean
{
    private static final String TRACE_MASKF = "XSETNIBF";

    private transient boolean dataChanged = false;

    public void prepare()
    {
        dataChanged = false;
    }

    /** A tab tells that its data differs from the settings. */
    public void setDataChanged()
    {
        dataChanged = true;
    }

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        Trace.trace(TRACE_MASKF, "<> NetworkInfoBean.panelAction(" + element + ")");
        if (element.endsWith("okButton") || element.endsWith("applyButton"))
        {
            postParentalAction(event, this);
            PanelTaskletRequest request = new PanelTaskletRequest("netinfopanel");
            request.setData("panel", "netinfopanel");
            request.setData("action", element.endsWith("okButton") ? "okButton" : "applyButton");
            postTaskletRequest(request);
        }
        else if (element.endsWith("cancelButton") || "CANCEL".equals(event.getActionCommand()))
        {
            dataChanged = false;
            postParentalAction(event, this);
            if (!dataChanged
                || CommonMsgApp.showDataChangedConfirmation((UserTaskManager) event.getSource()))
            {
                PanelTaskletRequest request = new PanelTaskletRequest("netinfopanel");
                request.setDisposed();
                postTaskletRequest(request);
            }
        }
    }
}
