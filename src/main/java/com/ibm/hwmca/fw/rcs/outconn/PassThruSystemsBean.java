/*
 * Holds the pass-through page's state: the allow flag and the PassthruInfo systems, in the order
 * they are tried. The package-private overrides give the ListPageBean base this page's panel,
 * check box, table and button names and its minimum count. Two checks enforce the
 * MAX_PASSTHRU_SYSTEMS limit. The Add button asks the tasklet for the add panel only while the
 * list is below the limit, and update drops a system that arrives when the list is full.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.conndata.PassthruInfo;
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
public class PassThruSystemsBean extends ListPageBean
{
    private static final String TRACE_MASKT = "XRCSPTBT";
    private static final String TRACE_MASKF = "XRCSPTBF";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-PThrBean");

    String panelName()
    {
        return PANEL_PASSTHRU_SYSTEMS;
    }

    String checkBoxName()
    {
        return CHECKBOX_ALLOW_PASSTHRU;
    }

    String tableName()
    {
        return TABLE_PASSTHRU_SYSTEMS;
    }

    String[] buttonNames()
    {
        return new String[] {BUTTON_ADD, BUTTON_REMOVE, BUTTON_UP, BUTTON_DOWN};
    }

    int minimum()
    {
        return MIN_PASSTHRU_SYSTEMS;
    }

    String minimumMessage()
    {
        return MSG_MIN_PASSTHRU_SYSTEMS;
    }

    public void setAllowPassThru(boolean allow)
    {
        Trace.trace(TRACE_MASKT, "<> setAllowPassThru(" + allow + ")");
        allowed = allow;
        updateUTMElements();
    }

    public boolean isAllowPassThru()
    {
        return allowed;
    }

    /** The systems (PassthruInfo), in the order they are tried. */
    public void setPassthruInfo(List list)
    {
        // Copied, so later changes to the caller's list do not reach the page; a null list would
        // throw, so the tasklet passes an empty one instead.
        entries = new ArrayList(list);
    }

    public List getPassthruInfo()
    {
        // A copy, so the list handed over on commit cannot be changed through the bean afterwards.
        return new ArrayList(entries);
    }

    public int getPassThruSystemsTableRowCount()
    {
        return entries.size();
    }

    public ItemDescriptor[] getPassThruSystemsTableRowAt(int index)
    {
        // A single column holds the system's IP address; every entry must be a PassthruInfo or
        // this cast fails.
        return row(new String[] {((PassthruInfo) entries.get(index)).getIpAddress()});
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
        return getSelection();
    }

    public void setPassThruSystemsTableSelection(int[] selection)
    {
        setSelection(selection);
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        try
        {
            String element = event.getElementName();
            // When edit returns false, an element whose name ends with the Add button name posts
            // the request that opens the add panel. If MAX_PASSTHRU_SYSTEMS systems are already
            // listed, nothing happens.
            if (!edit(element) && element.endsWith(BUTTON_ADD) && entries.size() < MAX_PASSTHRU_SYSTEMS)
            {
                post(COMMAND_OPEN_ADD_PANEL, null, null);
            }
        }
        catch (RuntimeException rte)
        {
            // Runtime errors are logged here and do not propagate to the panel framework.
            new FrameworkLog(classLogInfo, RcsErrorIds.BEAN_ERROR, rte).log();
        }
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }

    /** A system added in its panel (AddPassThruSystem). */
    public void update(Object newData)
    {
        HashMap data = (HashMap) newData;
        Trace.trace(TRACE_MASKF, "update " + data.get(KEY_COMMAND));
        if (COMMAND_ADD_PASSTHRU_SYSTEM.equals(data.get(KEY_COMMAND)) && entries.size() < MAX_PASSTHRU_SYSTEMS)
        {
            // The new system goes last, so it is tried after the existing ones, and it is
            // selected: with two systems listed it lands at index 2.
            entries.add(data.get(KEY_PASSTHRU_INFO));
            select(entries.size() - 1);
        }
    }
}
