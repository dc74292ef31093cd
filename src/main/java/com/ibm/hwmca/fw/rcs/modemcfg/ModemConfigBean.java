/*
 * Holds the modem settings that a panel edits, copied from a ModemConfigData when constructed. The
 * setters trim the dial prefix and the post-init command and turn null into an empty string. On
 * OK, panelAction stores all panel elements and posts a Commit request that carries the bean; on
 * Cancel it posts Cancel. getModemConfig copies the current values back into a new
 * ModemConfigData.
 */
package com.ibm.hwmca.fw.rcs.modemcfg;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean of the modem settings: tone or pulse dialing, the prefix dialed before each number
 * and the command sent to the modem after it is reset.
 */
public class ModemConfigBean extends PanelBean
{
    private static final String TRACE_MASKT = "XRCSMCBT";

    private boolean m_bToneDialing;
    private String m_sDialPrefix;
    private String m_sPostInitString;

    public ModemConfigBean(ModemConfigData data)
    {
        m_bToneDialing = data.isToneDialing();
        m_sDialPrefix = data.getDialPrefix();
        m_sPostInitString = data.getPostInitString();
    }

    public boolean isToneDialing()
    {
        return m_bToneDialing;
    }

    public void setToneDialing(boolean tone)
    {
        m_bToneDialing = tone;
    }

    public String getDialPrefix()
    {
        return m_sDialPrefix;
    }

    public void setDialPrefix(String prefix)
    {
        // After this setter the prefix is never null; for example, " 9 " becomes "9" and null
        // becomes "".
        m_sDialPrefix = prefix == null ? "" : prefix.trim();
    }

    public String getPostInitString()
    {
        return m_sPostInitString;
    }

    public void setPostInitString(String command)
    {
        m_sPostInitString = command == null ? "" : command.trim();
    }

    /** The settings as the panel shows them. */
    ModemConfigData getModemConfig()
    {
        ModemConfigData data = new ModemConfigData();
        data.setToneDialing(m_bToneDialing);
        data.setDialPrefix(m_sDialPrefix);
        data.setPostInitString(m_sPostInitString);
        return data;
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        PanelTaskletRequest request = new PanelTaskletRequest();
        // Element names are matched by suffix, so any element ending in OkButton or CancelButton
        // counts; any other element returns without posting a request or writing the exit trace.
        if (event.getElementName().endsWith("OkButton"))
        {
            userTaskManager.storeAllElements();
            request.setData("Command", "Commit");
            request.setData("Bean", this);
        }
        else if (event.getElementName().endsWith("CancelButton"))
        {
            request.setData("Command", "Cancel");
        }
        else
        {
            return;
        }
        postTaskletRequest(request);
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }
}
