/*
 * Shows a list of manual problem analysis summaries as a table and turns a press of Analyze or
 * Request Service into a tasklet request for one selected row. Rows are read from the summary list
 * on demand, and the table's selection is kept as the index array given to
 * setManualPaTableSelection. panelAction reads only the first index of that array, and any other
 * element disposes of the bean.
 */
package com.ibm.hwmca.xfw.panel.pa.manualpa;

import com.ibm.hwmca.base.pa.util.ManualPaSummaryElement;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The errors of manual problem analysis (panel ManualPaPanel of ManualPaRes): a row for each
 * summary (ManualPaSummaryElement), with its problem number, reference code, when it was first
 * reported, its state and description. Analyze and Request Service post the selected summary to
 * the tasklet ("action", "summary").
 */
public class ManualPaBean extends PanelBean {

    public static final String PANEL = "com.ibm.hwmca.xfw.panel.pa.manualpa.res.ManualPaRes";

    /**
     * The list the caller passed in, not a copy, so the row count and rows follow later changes to
     * it.
     */
    private List summaries;
    /**
     * Starts empty, so a button press before any selection posts nothing.
     */
    private int[] selection = new int[0];

    public ManualPaBean(List summaries) {
        this.summaries = summaries;
    }

    public int getManualPaTableRowCount() {
        return summaries.size();
    }

    /**
     * Item names carry "_ROW" and the row index, so row 2 gives "Problem_ROW2". The first-reported
     * value is read as milliseconds since the epoch and formatted in the default locale's
     * date-time style. A null state or description shows as "null".
     */
    public ItemDescriptor[] getManualPaTableRowAt(int row) {
        ManualPaSummaryElement summary = (ManualPaSummaryElement) summaries.get(row);
        String suffix = "_ROW" + row;
        return new ItemDescriptor[] {
            new ItemDescriptor("Problem" + suffix, Integer.toString(summary.getProblemNumber())),
            new ItemDescriptor("Refcode" + suffix, summary.getRefcode()),
            new ItemDescriptor("Reported" + suffix, DateFormat.getDateTimeInstance().format(new Date(summary.getFirstReported()))),
            new ItemDescriptor("State" + suffix, String.valueOf(summary.getState())),
            new ItemDescriptor("Description" + suffix, String.valueOf(summary.getDescription()))};
    }

    /**
     * The table is read only, so edited rows are ignored.
     */
    public void setManualPaTableRowAt(int row, ItemDescriptor[] data) {
    }

    public int[] getManualPaTableSelection() {
        return selection;
    }

    public void setManualPaTableSelection(int[] selection) {
        this.selection = selection;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() {
    }

    public void save() {
    }

    public void load() {
    }

    public void panelAction(TaskActionEvent event) {
        getUserTaskManager().storeAllElements();
        String element = event.getElementName();
        // Matched by suffix, so any element whose name ends with one of these counts.
        if (element.endsWith("AnalyzeButton") || element.endsWith("ServiceButton")) {
            // With no row selected the press is ignored and the panel stays open.
            if (selection.length > 0) {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("action", element.endsWith("AnalyzeButton") ? "analyze" : "service");
                // Only the first selected row is posted, and the summary object itself is sent,
                // not its number.
                request.setData("summary", summaries.get(selection[0]));
                postTaskletRequest(request);
            }
        } else {
            // Every other element, whatever its name, closes the panel.
            dispose();
        }
    }
}
