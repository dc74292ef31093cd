/*
 * Shows a running connection test and sends the user's Stop or Cancel to the tasklet. The tasklet
 * pushes UpdateStatus and TestComplete through update. Each update refreshes the status box and
 * the Stop button, which is disabled once the test is complete.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 * Panel bean of a connection test (a phone number, the internet VPN): the test's status as its
 * tasklet reports it (UpdateStatus with the status text, TestComplete at its end), a button to
 * stop the test and one to close the panel.
 */
public class TestStatusBean extends PanelBean
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSTSBT";
    private static final String TRACE_MASKF = "XRCSTSBF";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-TestBean");

    private String m_sStatus = "";
    private boolean complete = false;

    public String getStatus()
    {
        return m_sStatus;
    }

    public void setStatus(String status)
    {
    }

    public void prepare()
    {
        // Applies the Stop button's state when the panel is prepared, before any update has
        // arrived.
        updateUTMElements();
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        String element = event.getElementName();
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData(KEY_SOURCE, getBeanName());
        // The request carries this bean's name under KEY_SOURCE. Only Stop and Cancel post one;
        // any other element returns at once and skips the exit trace.
        if (element.endsWith(BUTTON_STOP))
        {
            request.setData(KEY_COMMAND, COMMAND_STOP);
        }
        else if (element.endsWith(BUTTON_CANCEL))
        {
            request.setData(KEY_COMMAND, COMMAND_CANCEL);
        }
        else
        {
            return;
        }
        try
        {
            postTaskletRequest(request);
        }
        catch (RuntimeException e)
        {
            // If posting fails, the error is logged and the panel is disposed.
            new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, e).log();
            dispose();
        }
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }

    public void update(Object newData)
    {
        HashMap data = (HashMap) newData;
        String command = (String) data.get(KEY_COMMAND);
        Trace.trace(TRACE_MASKF, "update " + command);
        if (COMMAND_UPDATE_STATUS.equals(command))
        {
            // String.valueOf turns a missing status into the text "null" instead of failing.
            m_sStatus = String.valueOf(data.get(KEY_STATUS_INFO));
        }
        else if (COMMAND_TEST_COMPLETE.equals(command))
        {
            // The flag is never reset, so later updates keep Stop disabled.
            complete = true;
        }
        updateUTMElements();
    }

    private void updateUTMElements()
    {
        // Until the panel has a user task manager there is nothing to refresh; prepare calls this
        // again later.
        if (userTaskManager != null)
        {
            String prefix = getMountPrefix();
            userTaskManager.setEnabled(prefix + BUTTON_STOP, !complete);
            userTaskManager.refreshElement(prefix + EDITBOX_STATUS);
            userTaskManager.refreshElement(prefix + BUTTON_STOP);
        }
    }
}
