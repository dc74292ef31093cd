package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.conndata.PassthruInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Panel bean for the pass-through page: whether the console may call home through other systems
 * of the customer's network (L2TP), and those systems, in the order they are tried.
 */
public class PassThruSystemsBean extends PanelBean
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSPTBT";
    private static final String TRACE_MASKF = "XRCSPTBF";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-PThrBean");

    private boolean callHomeServer = false;
    private boolean m_bAllowPassThru = false;
    /** The systems (PassthruInfo), in the order they are tried. */
    private List passthruInfo = new ArrayList();
    private int[] m_iPassThruSystemsTableSelection = new int[0];

    public void setAllowPassThru(boolean allow)
    {
        Trace.trace(TRACE_MASKT, "<> setAllowPassThru(" + allow + ")");
        m_bAllowPassThru = allow;
        updateUTMElements();
    }

    public boolean isAllowPassThru()
    {
        return m_bAllowPassThru;
    }

    public void setCallHomeServer(boolean value)
    {
        callHomeServer = value;
    }

    public void setPassthruInfo(List list)
    {
        passthruInfo = new ArrayList(list);
    }

    public List getPassthruInfo()
    {
        return new ArrayList(passthruInfo);
    }

    public int getPassThruSystemsTableRowCount()
    {
        return passthruInfo.size();
    }

    public ItemDescriptor[] getPassThruSystemsTableRowAt(int index)
    {
        return new ItemDescriptor[] {new ItemDescriptor(null, ((PassthruInfo) passthruInfo.get(index)).getIpAddress())};
    }

    public void setPassThruSystemsTableRowAt(int index, ItemDescriptor[] row)
    {
    }

    public ColumnDescriptor[] getPassThruSystemsTableRowStructure()
    {
        return new ColumnDescriptor[0];
    }

    public int[] getPassThruSystemsTableSelection()
    {
        return m_iPassThruSystemsTableSelection;
    }

    public void setPassThruSystemsTableSelection(int[] selection)
    {
        m_iPassThruSystemsTableSelection = selection == null ? new int[0] : selection;
    }

    public void prepare()
    {
        updateUTMElements();
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        try
        {
            String element = event.getElementName();
            int[] sel = m_iPassThruSystemsTableSelection;
            int row = sel.length > 0 && sel[0] >= 0 && sel[0] < passthruInfo.size() ? sel[0] : -1;
            if (element.endsWith(BUTTON_ADD) && passthruInfo.size() < MAX_PASSTHRU_SYSTEMS)
            {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setSource(BEAN_PASSTHRU_SYSTEMS);
                request.setData(KEY_SOURCE, PANEL_PASSTHRU_SYSTEMS);
                request.setData(KEY_COMMAND, COMMAND_OPEN_ADD_PANEL);
                postTaskletRequest(request);
            }
            else if (element.endsWith(BUTTON_REMOVE) && row >= 0)
            {
                passthruInfo.remove(row);
                select(-1);
            }
            else if (element.endsWith(BUTTON_UP) && row > 0)
            {
                passthruInfo.add(row - 1, passthruInfo.remove(row));
                select(row - 1);
            }
            else if (element.endsWith(BUTTON_DOWN) && row >= 0 && row < passthruInfo.size() - 1)
            {
                passthruInfo.add(row + 1, passthruInfo.remove(row));
                select(row + 1);
            }
        }
        catch (RuntimeException rte)
        {
            new FrameworkLog(classLogInfo, (short) 1941, rte).log();
        }
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }

    /** Handles the OK of the outbound connectivity panel and its call-home choice. */
    public void parentalAction(TaskActionEvent event, PanelBean parent)
    {
        Trace.trace(TRACE_MASKT, "-> parentalAction(" + event + ")");
        try
        {
            String command = event.getActionCommand();
            if (command == null)
            {
                command = "";
            }
            if (command.endsWith(COMMAND_PARENTAL_VALIDATE))
            {
                if (callHomeServer && m_bAllowPassThru)
                {
                    if (passthruInfo.size() < MIN_PASSTHRU_SYSTEMS)
                    {
                        ((OutboundConnectivityBean) parent).setValidateErrorMsgInfo(new Object[] {
                            new LocalizableText(RES_MSGS, MSG_MIN_PASSTHRU_SYSTEMS + ".TITLE"),
                            new MessageText(RES_MSGS, MSG_MIN_PASSTHRU_SYSTEMS + ".MSG")});
                    }
                    else
                    {
                        ((OutboundConnectivityBean) parent).setConnectivityEnabled();
                    }
                }
            }
            else if (command.endsWith(COMMAND_PARENTAL_COMMIT))
            {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setSource(BEAN_PASSTHRU_SYSTEMS);
                request.setData(KEY_SOURCE, PANEL_PASSTHRU_SYSTEMS);
                request.setData(KEY_COMMAND, COMMAND_COMMIT);
                request.setData(KEY_BEAN, this);
                postTaskletRequest(request);
            }
            else if (command.endsWith(COMMAND_PARENTAL_UPDATE))
            {
                callHomeServer = ((OutboundConnectivityBean) parent).isCallHomeServer();
                updateUTMElements();
            }
        }
        catch (RuntimeException rte)
        {
            new FrameworkLog(classLogInfo, (short) 1941, rte).log();
        }
        Trace.trace(TRACE_MASKT, "<- parentalAction()");
    }

    /** A system added in its panel (AddPassThruSystem). */
    public void update(Object newData)
    {
        HashMap data = (HashMap) newData;
        Trace.trace(TRACE_MASKF, "update " + data.get(KEY_COMMAND));
        if (COMMAND_ADD_PASSTHRU_SYSTEM.equals(data.get(KEY_COMMAND)) && passthruInfo.size() < MAX_PASSTHRU_SYSTEMS)
        {
            passthruInfo.add(data.get(KEY_PASSTHRU_INFO));
            select(passthruInfo.size() - 1);
        }
    }

    private void select(int row)
    {
        m_iPassThruSystemsTableSelection = row < 0 ? new int[0] : new int[] {row};
        if (userTaskManager != null)
        {
            userTaskManager.refreshElement(getMountPrefix() + TABLE_PASSTHRU_SYSTEMS);
        }
    }

    /** The page's elements may be changed only when the console is to call home. */
    private void updateUTMElements()
    {
        if (userTaskManager != null)
        {
            String prefix = getMountPrefix();
            userTaskManager.setSelected(prefix + CHECKBOX_ALLOW_PASSTHRU, m_bAllowPassThru);
            userTaskManager.setEnabled(prefix + CHECKBOX_ALLOW_PASSTHRU, callHomeServer);
            String[] buttons = {BUTTON_ADD, BUTTON_REMOVE, BUTTON_UP, BUTTON_DOWN};
            for (int i = 0; i < buttons.length; i++)
            {
                userTaskManager.setEnabled(prefix + buttons[i], callHomeServer && m_bAllowPassThru);
                userTaskManager.refreshElement(prefix + buttons[i]);
            }
            userTaskManager.refreshElement(prefix + CHECKBOX_ALLOW_PASSTHRU);
        }
    }
}
