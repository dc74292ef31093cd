package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Panel bean for the local modem page: whether the console may call home by dialing, and the
 * phone numbers it dials, in the order it tries them (add, change, remove, move, test), and the
 * modem's settings.
 */
public class LocalModemBean extends PanelBean
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSLMBT";
    private static final String TRACE_MASKF = "XRCSLMBF";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-LModBean");

    private boolean callHomeServer = false;
    private boolean m_bAllowDial = false;
    /** The phone numbers (PhoneInfo), in the order they are dialed. */
    private List phoneInfo = new ArrayList();
    private int[] m_iPhoneNumbersTableSelection = new int[0];

    public void setAllowDial(boolean allowDial)
    {
        Trace.trace(TRACE_MASKT, "<> setAllowDial(" + allowDial + ")");
        m_bAllowDial = allowDial;
        updateUTMElements();
    }

    public boolean isAllowDial()
    {
        return m_bAllowDial;
    }

    public void setCallHomeServer(boolean value)
    {
        callHomeServer = value;
    }

    public void setPhoneInfo(List list)
    {
        phoneInfo = new ArrayList(list);
    }

    public List getPhoneInfo()
    {
        return new ArrayList(phoneInfo);
    }

    public int getPhoneNumbersTableRowCount()
    {
        return phoneInfo.size();
    }

    public ItemDescriptor[] getPhoneNumbersTableRowAt(int index)
    {
        PhoneInfo info = (PhoneInfo) phoneInfo.get(index);
        return new ItemDescriptor[] {new ItemDescriptor(null, info.getPhoneNumber()), new ItemDescriptor(null, info.getDescription())};
    }

    public void setPhoneNumbersTableRowAt(int index, ItemDescriptor[] row)
    {
    }

    public ColumnDescriptor[] getPhoneNumbersTableRowStructure()
    {
        return new ColumnDescriptor[0];
    }

    public int[] getPhoneNumbersTableSelection()
    {
        return m_iPhoneNumbersTableSelection;
    }

    public void setPhoneNumbersTableSelection(int[] selection)
    {
        m_iPhoneNumbersTableSelection = selection == null ? new int[0] : selection;
    }

    /** The row selected, or -1. */
    private int selected()
    {
        int[] sel = m_iPhoneNumbersTableSelection;
        return sel.length > 0 && sel[0] >= 0 && sel[0] < phoneInfo.size() ? sel[0] : -1;
    }

    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> prepare()");
        updateUTMElements();
        Trace.trace(TRACE_MASKT, "<- prepare()");
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        try
        {
            String element = event.getElementName();
            int row = selected();
            if (element.endsWith(BUTTON_ADD))
            {
                if (phoneInfo.size() < MAX_PHONE_NUMBERS)
                {
                    post(COMMAND_OPEN_ADD_PANEL, null);
                }
            }
            else if (element.endsWith(BUTTON_EDIT) && row >= 0)
            {
                post(COMMAND_OPEN_EDIT_PANEL, phoneInfo.get(row));
            }
            else if (element.endsWith(BUTTON_TEST) && row >= 0)
            {
                post(COMMAND_OPEN_TEST_PANEL, phoneInfo.get(row));
            }
            else if (element.endsWith(BUTTON_REMOVE) && row >= 0)
            {
                phoneInfo.remove(row);
                select(-1);
            }
            else if (element.endsWith(BUTTON_UP) && row > 0)
            {
                phoneInfo.add(row - 1, phoneInfo.remove(row));
                select(row - 1);
            }
            else if (element.endsWith(BUTTON_DOWN) && row >= 0 && row < phoneInfo.size() - 1)
            {
                phoneInfo.add(row + 1, phoneInfo.remove(row));
                select(row + 1);
            }
            else if (element.endsWith(BUTTON_MODEM_CONFIG))
            {
                post(COMMAND_OPEN_MODEM_CONFIG_PANEL, null);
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
                if (callHomeServer && m_bAllowDial)
                {
                    if (phoneInfo.size() < MIN_PHONE_NUMBERS)
                    {
                        ((OutboundConnectivityBean) parent).setValidateErrorMsgInfo(new Object[] {
                            new LocalizableText(RES_MSGS, MSG_MIN_PHONE_NUMBERS + ".TITLE"),
                            new MessageText(RES_MSGS, MSG_MIN_PHONE_NUMBERS + ".MSG")});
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
                request.setSource(BEAN_LOCAL_MODEM);
                request.setData(KEY_SOURCE, PANEL_LOCAL_MODEM);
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

    /** A phone number added (AddPhoneNumber) or changed (UpdatePhoneNumber) in its panel. */
    public void update(Object newData)
    {
        HashMap data = (HashMap) newData;
        String command = (String) data.get(KEY_COMMAND);
        Trace.trace(TRACE_MASKF, "update " + command);
        PhoneInfo info = (PhoneInfo) data.get(KEY_PHONE_INFO);
        if (COMMAND_ADD_PHONE_NUMBER.equals(command) && phoneInfo.size() < MAX_PHONE_NUMBERS)
        {
            phoneInfo.add(info);
            select(phoneInfo.size() - 1);
        }
        else if (COMMAND_UPDATE_PHONE_NUMBER.equals(command) && selected() >= 0)
        {
            phoneInfo.set(selected(), info);
            select(selected());
        }
    }

    private void post(String command, Object info)
    {
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setSource(BEAN_LOCAL_MODEM);
        request.setData(KEY_SOURCE, PANEL_LOCAL_MODEM);
        request.setData(KEY_COMMAND, command);
        if (info != null)
        {
            request.setData(KEY_PHONE_INFO, info);
        }
        postTaskletRequest(request);
    }

    private void select(int row)
    {
        m_iPhoneNumbersTableSelection = row < 0 ? new int[0] : new int[] {row};
        if (userTaskManager != null)
        {
            userTaskManager.refreshElement(getMountPrefix() + TABLE_PHONE_NUMBERS);
        }
        updateUTMElements();
    }

    /** The page's elements may be changed only when the console is to call home. */
    private void updateUTMElements()
    {
        if (userTaskManager != null)
        {
            String prefix = getMountPrefix();
            boolean dial = callHomeServer && m_bAllowDial;
            userTaskManager.setSelected(prefix + CHECKBOX_ALLOW_DIAL, m_bAllowDial);
            userTaskManager.setEnabled(prefix + CHECKBOX_ALLOW_DIAL, callHomeServer);
            String[] buttons = {BUTTON_ADD, BUTTON_EDIT, BUTTON_REMOVE, BUTTON_UP, BUTTON_DOWN, BUTTON_TEST};
            for (int i = 0; i < buttons.length; i++)
            {
                userTaskManager.setEnabled(prefix + buttons[i], dial);
                userTaskManager.refreshElement(prefix + buttons[i]);
            }
            userTaskManager.refreshElement(prefix + CHECKBOX_ALLOW_DIAL);
        }
    }
}
