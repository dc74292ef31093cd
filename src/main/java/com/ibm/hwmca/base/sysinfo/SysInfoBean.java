/*
 * Shows the EC streams the tasklet gathered in a table and hands any action back to it. Each row
 * is a String array read by position into the five columns. Every action posts an empty request,
 * which the tasklet answers by ending the task.
 */
package com.ibm.hwmca.base.sysinfo;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.List;

/**
 * The system information panel: one row an internal code stream, {EC number, part number,
 * retrieved, installed, accepted level}. OK tells the tasklet, which ends.
 */
public class SysInfoBean extends PanelBean
{
    private static final String TRACE_MASKT = "XSYSINBT";

    /**
     * Column element names in the order the row arrays hold their values; each is suffixed with
     * the row index, for example PartNumberCol3.
     */
    private static final String[] COLUMNS = {"EngChgCol", "PartNumberCol", "RetrievedCol", "InstalledCol", "AcceptedCol"};

    private final List rows;
    private int[] selection = new int[0];

    public SysInfoBean(List rows)
    {
        this.rows = rows;
        setBeanName("SysInfoBean");
    }

    public int getEcTableRowCount()
    {
        return rows.size();
    }

    public ItemDescriptor[] getEcTableRowAt(int index)
    {
        String[] row = (String[])rows.get(index);
        ItemDescriptor[] items = new ItemDescriptor[COLUMNS.length];
        for (int i = 0; i < items.length; i++)
            items[i] = new ItemDescriptor(COLUMNS[i] + index, row[i]);
        return items;
    }

    public int[] getEcTableSelection()
    {
        return selection;
    }

    public void setEcTableSelection(int[] selection)
    {
        this.selection = selection;
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "<> SysInfoBean.panelAction(" + event.getActionCommand() + ")");
        // The request carries no data, so which button was pressed does not matter.
        postTaskletRequest(new PanelTaskletRequest());
    }
}
