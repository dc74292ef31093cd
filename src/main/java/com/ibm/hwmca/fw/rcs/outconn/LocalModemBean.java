/*
 * Binds the local modem page to the shared list handling of ListPageBean. It names the page's
 * panel, check box, table, buttons and minimum, and exposes the allow-dial flag and the PhoneInfo
 * entries as bean properties for the table. Button presses become requests to the page's tasklet:
 * remove, up and down are done in place by edit. Add, change, test and modem settings post a
 * command that opens a child panel, and a committed number comes back through update.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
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
public class LocalModemBean extends ListPageBean
{
    private static final String TRACE_MASKT = "XRCSLMBT";
    private static final String TRACE_MASKF = "XRCSLMBF";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-LModBean");

    String panelName()
    {
        return PANEL_LOCAL_MODEM;
    }

    String checkBoxName()
    {
        return CHECKBOX_ALLOW_DIAL;
    }

    String tableName()
    {
        return TABLE_PHONE_NUMBERS;
    }

    String[] buttonNames()
    {
        return new String[] {BUTTON_ADD, BUTTON_EDIT, BUTTON_REMOVE, BUTTON_UP, BUTTON_DOWN, BUTTON_TEST};
    }

    int minimum()
    {
        return MIN_PHONE_NUMBERS;
    }

    String minimumMessage()
    {
        return MSG_MIN_PHONE_NUMBERS;
    }

    public void setAllowDial(boolean allowDial)
    {
        Trace.trace(TRACE_MASKT, "<> setAllowDial(" + allowDial + ")");
        // Refreshes the check box and buttons, because their enabled state depends on this flag
        // together with callHomeServer.
        allowed = allowDial;
        updateUTMElements();
    }

    public boolean isAllowDial()
    {
        return allowed;
    }

    /** The phone numbers (PhoneInfo), in the order they are dialed. */
    public void setPhoneInfo(List list)
    {
        // Copies the list, so edits on the page leave the caller's list alone; getPhoneInfo copies
        // back out for the same reason.
        entries = new ArrayList(list);
    }

    public List getPhoneInfo()
    {
        return new ArrayList(entries);
    }

    public int getPhoneNumbersTableRowCount()
    {
        return entries.size();
    }

    public ItemDescriptor[] getPhoneNumbersTableRowAt(int index)
    {
        PhoneInfo info = (PhoneInfo) entries.get(index);
        // Each entry shows as two columns: the number first, then its description.
        return row(new String[] {info.getPhoneNumber(), info.getDescription()});
    }

    /**
     * Rows set from the panel are ignored; the table changes only through the buttons and update.
     */
    public void setPhoneNumbersTableRowAt(int index, ItemDescriptor[] row)
    {
    }

    public ColumnDescriptor[] getPhoneNumbersTableRowStructure()
    {
        return new ColumnDescriptor[0];
    }

    public int[] getPhoneNumbersTableSelection()
    {
        return getSelection();
    }

    public void setPhoneNumbersTableSelection(int[] selection)
    {
        setSelection(selection);
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        try
        {
            String element = event.getElementName();
            // The row is read before edit runs. Edit's handled cases return early, so the branches
            // that use row see the selection as it was.
            int row = selected();
            // Edit returns true for remove, up and down even when nothing can move, such as Up on
            // the first row; such presses only refresh the elements.
            if (edit(element))
            {
                updateUTMElements();
            }
            else if (element.endsWith(BUTTON_ADD) && entries.size() < MAX_PHONE_NUMBERS)
            {
                // Add posts only while fewer than MAX_PHONE_NUMBERS are listed; at the limit the
                // press does nothing.
                post(COMMAND_OPEN_ADD_PANEL, null, null);
            }
            else if (element.endsWith(BUTTON_EDIT) && row >= 0)
            {
                // Edit and test need a selected row, and they send that row's PhoneInfo to the
                // tasklet for the child panel.
                post(COMMAND_OPEN_EDIT_PANEL, KEY_PHONE_INFO, entries.get(row));
            }
            else if (element.endsWith(BUTTON_TEST) && row >= 0)
            {
                post(COMMAND_OPEN_TEST_PANEL, KEY_PHONE_INFO, entries.get(row));
            }
            else if (element.endsWith(BUTTON_MODEM_CONFIG))
            {
                post(COMMAND_OPEN_MODEM_CONFIG_PANEL, null, null);
            }
        }
        catch (RuntimeException rte)
        {
            new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, rte).log();
        }
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }

    /** A phone number added (AddPhoneNumber) or changed (UpdatePhoneNumber) in its panel. */
    public void update(Object newData)
    {
        // newData is the map the tasklet builds after a number panel commits; its command tells an
        // add from a change.
        HashMap data = (HashMap) newData;
        String command = (String) data.get(KEY_COMMAND);
        Trace.trace(TRACE_MASKF, "update " + command);
        if (COMMAND_ADD_PHONE_NUMBER.equals(command) && entries.size() < MAX_PHONE_NUMBERS)
        {
            // An added number goes to the end of the dialing order and becomes the selection. The
            // maximum is checked again here as well as on the button.
            entries.add(data.get(KEY_PHONE_INFO));
            select(entries.size() - 1);
        }
        else if (COMMAND_UPDATE_PHONE_NUMBER.equals(command) && selected() >= 0)
        {
            // The changed number replaces the entry at the current selection, and reselecting the
            // same row refreshes the table so the new values show.
            entries.set(selected(), data.get(KEY_PHONE_INFO));
            select(selected());
        }
    }
}
