/*
 * Builds and reads the table on which the user picks, for each EC stream, the range of change
 * levels to copy to removable media. initializeWithServerData fills rows from suggested levels and
 * pads them with blank rows; the framework then reads and writes rows through the row and
 * selection accessors. On OK the rows are turned into UpdateRange objects, and a request carrying
 * them is posted only if every filled row parses. Cancel disposes the panel.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdateRange;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The panel of the internal code changes to copy to removable media: one row an EC stream, its
 * first (start change) and last (end change, "ALL" for every level) level. The rows start with
 * the levels that follow those already on the medium. OK sends the tasklet the ranges
 * (UpdateRanges) as "userData".
 */
public class StartChgEndChgBean extends PanelBean implements ChangeConsoleIntCodeConstants
{
    private static final String TRACE_MASKT = "XMCLSEBT";
    private static final String TRACE_MASKD = "XMCLSEBD";

    /**
     * This is the least number of rows the table shows, so there are blank rows to type new EC
     * streams into. More suggested levels than this give more rows, not fewer.
     */
    private static final int NUM_ROWS = 10;

    /** Rows of {EC number, start level, end level}. */
    private List rows = new ArrayList();
    /**
     * Starts as an empty array, so the getter returns no null before the first selection is set.
     */
    private int[] selection = new int[0];

    public StartChgEndChgBean()
    {
        setBeanName("StartChgEndChgPanel");
    }

    /**
     * The suggested levels (UpdateLevels, each the first level to copy), or null for none.
     */
    public void initializeWithServerData(List suggestedLevels)
    {
        Trace.trace(TRACE_MASKT, "<> StartChgEndChgBean.initializeWithServerData()");
        // Rows are replaced, so a second call does not append to the first call's rows.
        rows = new ArrayList();
        if (null != suggestedLevels) {
            for (Iterator i = suggestedLevels.iterator(); i.hasNext();) {
                UpdateLevel level = (UpdateLevel)i.next();
                // Each suggestion starts at its level and ends at "ALL". For example, EC "J12345"
                // at level 5 gives the row {"J12345", "5", "ALL"}.
                rows.add(new String[] {level.getUpdateableComponentECNumber(), Integer.toString(level.getLevel()), "ALL"});
            }
        }
        // Three suggestions give three filled rows and seven blank ones.
        while (rows.size() < NUM_ROWS) {
            rows.add(new String[] {"", "", ""});
        }
    }

    public int getECRangeTableRowCount()
    {
        return rows.size();
    }

    /**
     * Element names carry the row index; row 2 gives EngChgCol2, StartChgCol2 and EndChgCol2.
     */
    public ItemDescriptor[] getECRangeTableRowAt(int index)
    {
        String[] row = (String[])rows.get(index);
        return new ItemDescriptor[] {new ItemDescriptor("EngChgCol" + index, row[0]),
            new ItemDescriptor("StartChgCol" + index, row[1]), new ItemDescriptor("EndChgCol" + index, row[2])};
    }

    /**
     * Each cell is trimmed and upper-cased, so a typed " all " end level becomes "ALL" and matches
     * the test in panelAction.
     */
    public void setECRangeTableRowAt(int index, ItemDescriptor[] items)
    {
        String[] row = new String[3];
        for (int i = 0; i < row.length; i++) {
            row[i] = items[i].getTitle().trim().toUpperCase();
        }
        rows.set(index, row);
    }

    public int[] getECRangeTableSelection()
    {
        return selection;
    }

    public void setECRangeTableSelection(int[] selection)
    {
        this.selection = selection;
    }

    public void panelAction(TaskActionEvent event)
    {
        String command = event.getActionCommand();
        Trace.trace(TRACE_MASKT, "-> StartChgEndChgBean.panelAction(" + command + ")");
        // Cancel is matched either as the "CANCEL" command in any case or as the cancel button.
        if (command.equalsIgnoreCase("CANCEL") || command.equals("CancelButton")) {
            dispose();
        } else if (command.equals("OKButton")) {
            // The panel's values are stored before the rows are read.
            getUserTaskManager().storeAllElements();
            List ranges = new ArrayList();
            for (Iterator i = rows.iterator(); i.hasNext();) {
                String[] row = (String[])i.next();
                // Rows with an empty EC number are skipped, whatever their levels hold.
                if (row[0].length() > 0) {
                    try {
                        // An empty start level means 1, and an empty or "ALL" end level means -1.
                        // So {"J12345", "", "ALL"} gives UpdateRange("J12345", 1, -1), and
                        // {"J12345", "4", "7"} gives levels 4 to 7.
                        int first = row[1].length() == 0 ? 1 : Integer.parseInt(row[1]);
                        int last = row[2].length() == 0 || row[2].equals("ALL") ? -1 : Integer.parseInt(row[2]);
                        ranges.add(new UpdateRange(row[0], first, last));
                    } catch (NumberFormatException e) {
                        // A level that is not a number stops the whole OK. The message is shown,
                        // ranges becomes null and the loop ends, so no request is posted and the
                        // panel is not disposed here.
                        Trace.trace(TRACE_MASKD, "   StartChgEndChgBean.panelAction() - row " + row[0] + ": " + e);
                        try {
                            CommonMsgApp.showMessageBox(getUserTaskManager(), new BaseMessageTitle("MCL8027"), new BaseMessageText("MCL0033"));
                        } catch (HException h) {
                            Trace.trace(TRACE_MASKD, "   StartChgEndChgBean.panelAction() - message box: " + h);
                        }
                        ranges = null;
                        break;
                    }
                }
            }
            if (null != ranges) {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("userData", ranges);
                postTaskletRequest(request);
            }
        }
        Trace.trace(TRACE_MASKT, "<- StartChgEndChgBean.panelAction()");
    }
}
