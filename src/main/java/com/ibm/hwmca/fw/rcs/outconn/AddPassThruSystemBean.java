/*
 * Panel bean for the add pass-through system panel: it holds the address that was typed and turns
 * the panel's Add and Cancel buttons into a request to its tasklet. Add first stores the field
 * into the bean. It refuses an empty address with a field-required message box, and otherwise
 * posts a commit carrying a PassthruInfo. Cancel posts a cancel command, and any other element is
 * ignored.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.conndata.PassthruInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean for adding a system to pass through: its address (or host name).
 */
public class AddPassThruSystemBean extends PanelBean
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSAPTT";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-APThBean");

    private String m_sIpAddress = "";

    public String getIpAddress()
    {
        return m_sIpAddress;
    }

    public void setIpAddress(String address)
    {
        // Null becomes empty and surrounding whitespace is trimmed, so an address of only spaces
        // counts as empty for the required check in panelAction.
        m_sIpAddress = address == null ? "" : address.trim();
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        String element = event.getElementName();
        PanelTaskletRequest request = new PanelTaskletRequest();
        // The bean name as source and the panel name under KEY_SOURCE let the tasklet tell this
        // panel's requests from others.
        request.setSource(BEAN_ADD_PASSTHRU_SYSTEM);
        request.setData(KEY_SOURCE, PANEL_ADD_PASSTHRU_SYSTEM);
        if (element.endsWith(BUTTON_ADD))
        {
            // Stores the address field into the bean before the check, so the check sees what was
            // typed rather than the earlier value.
            userTaskManager.storeElement(getMountPrefix() + "IpAddress");
            if (m_sIpAddress.length() == 0)
            {
                try
                {
                    CommonMsgApp.showMessageBox(userTaskManager, new LocalizableText(RES_MSGS, MSG_FIELD_REQUIRED + ".TITLE"),
                                                new MessageText(RES_MSGS, MSG_FIELD_REQUIRED + ".MSG"));
                }
                catch (HException e)
                {
                    new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, e).log();
                }
                // Returns without posting anything, so the tasklet gets no commit for an empty
                // address.
                return;
            }
            request.setData(KEY_COMMAND, COMMAND_COMMIT);
            request.setData(KEY_PASSTHRU_INFO, new PassthruInfo(m_sIpAddress));
        }
        else if (element.endsWith(BUTTON_CANCEL))
        {
            request.setData(KEY_COMMAND, COMMAND_CANCEL);
        }
        else
        {
            // Elements other than Add and Cancel post nothing and skip the exit trace.
            return;
        }
        postTaskletRequest(request);
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }
}
