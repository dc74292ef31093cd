package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the outbound connectivity task that allows one way out through a list of ends tried
 * in order (the local modem's phone numbers, the pass-through systems): the list with its
 * selection, its entries removed and moved, and the page's part of the OK of the outbound
 * connectivity panel (OutboundConnectivityBean): at least its minimum of entries when the way is
 * allowed, then its commit.
 */
abstract class ListPageBean extends PanelBean
    implements OutboundConnectivityConstants
{
    private static final String TRACE_MASKT = "XRCSLPBT";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-PageBean");

    protected boolean callHomeServer = false;
    protected boolean allowed = false;
    /** The entries, in the order they are tried. */
    protected List entries = new ArrayList();
    private int[] selection = new int[0];

    /** The page's panel, its check box, table and list buttons, its minimum and its message. */
    abstract String panelName();

    abstract String checkBoxName();

    abstract String tableName();

    abstract String[] buttonNames();

    abstract int minimum();

    abstract String minimumMessage();

    public void setCallHomeServer(boolean value)
    {
        callHomeServer = value;
    }

    ItemDescriptor[] row(String[] columns)
    {
        ItemDescriptor[] row = new ItemDescriptor[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            row[i] = new ItemDescriptor(null, columns[i]);
        }
        return row;
    }

    int[] getSelection()
    {
        return selection;
    }

    void setSelection(int[] selection)
    {
        this.selection = selection == null ? new int[0] : selection;
    }

    /** The row selected, or -1. */
    int selected()
    {
        return selection.length > 0 && selection[0] >= 0 && selection[0] < entries.size() ? selection[0] : -1;
    }

    void select(int row)
    {
        selection = row < 0 ? new int[0] : new int[] {row};
        if (userTaskManager != null)
        {
            userTaskManager.refreshElement(getMountPrefix() + tableName());
        }
    }

    /** Removes or moves the selected entry; whether the element was one of those buttons. */
    boolean edit(String element)
    {
        int row = selected();
        if (element.endsWith(BUTTON_REMOVE) && row >= 0)
        {
            entries.remove(row);
            select(-1);
        }
        else if (element.endsWith(BUTTON_UP) && row > 0)
        {
            entries.add(row - 1, entries.remove(row));
            select(row - 1);
        }
        else if (element.endsWith(BUTTON_DOWN) && row >= 0 && row < entries.size() - 1)
        {
            entries.add(row + 1, entries.remove(row));
            select(row + 1);
        }
        else
        {
            return element.endsWith(BUTTON_REMOVE) || element.endsWith(BUTTON_UP) || element.endsWith(BUTTON_DOWN);
        }
        return true;
    }

    void post(String command, String key, Object data)
    {
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setSource(getBeanName());
        request.setData(KEY_SOURCE, panelName());
        request.setData(KEY_COMMAND, command);
        if (key != null)
        {
            request.setData(key, data);
        }
        postTaskletRequest(request);
    }

    public void prepare()
    {
        updateUTMElements();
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
                if (callHomeServer && allowed)
                {
                    if (entries.size() < minimum())
                    {
                        ((OutboundConnectivityBean) parent).setValidateErrorMsgInfo(new Object[] {
                            new LocalizableText(RES_MSGS, minimumMessage() + ".TITLE"),
                            new MessageText(RES_MSGS, minimumMessage() + ".MSG")});
                    }
                    else
                    {
                        ((OutboundConnectivityBean) parent).setConnectivityEnabled();
                    }
                }
            }
            else if (command.endsWith(COMMAND_PARENTAL_COMMIT))
            {
                post(COMMAND_COMMIT, KEY_BEAN, this);
            }
            else if (command.endsWith(COMMAND_PARENTAL_UPDATE))
            {
                callHomeServer = ((OutboundConnectivityBean) parent).isCallHomeServer();
                updateUTMElements();
            }
        }
        catch (RuntimeException rte)
        {
            new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, rte).log();
        }
        Trace.trace(TRACE_MASKT, "<- parentalAction()");
    }

    /** The page's elements may be changed only when the console is to call home. */
    void updateUTMElements()
    {
        if (userTaskManager != null)
        {
            String prefix = getMountPrefix();
            userTaskManager.setSelected(prefix + checkBoxName(), allowed);
            userTaskManager.setEnabled(prefix + checkBoxName(), callHomeServer);
            String[] buttons = buttonNames();
            for (int i = 0; i < buttons.length; i++)
            {
                userTaskManager.setEnabled(prefix + buttons[i], callHomeServer && allowed);
                userTaskManager.refreshElement(prefix + buttons[i]);
            }
            userTaskManager.refreshElement(prefix + checkBoxName());
        }
    }
}
