/*
 * Builds the service history table from rows added one at a time, then maps the table's selection
 * back to problem numbers. Each row is an Object array in a fixed order (date, system, problem
 * number, state, description). getServiceHistoryTableRowAt and getSelectedProblems read it by
 * position, so addDataRow must keep that order. The read-only subclass overrides
 * getReadMessageLabel and panelAction.
 */
package com.ibm.hwmca.xfw.panel.pa.svchist;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The service history of a system (panel ServiceHistoryPanel of ServiceHistoryRes): a row for
 * each problem, with when it was opened, its system, its number, its state and its description.
 * Details and Close post the numbers of the selected problems to the tasklet ("action",
 * "problems").
 */
public class ServiceHistorySummaryBean extends PanelBean {

    public static final String PANEL = "com.ibm.hwmca.xfw.panel.pa.svchist.res.ServiceHistoryRes";

    /**
     * Rows in the order they were added, so a row's position is its table index.
     */
    private List rows = new ArrayList();
    /**
     * Starts empty, so Details or Close posts nothing until rows are selected.
     */
    private int[] selection = new int[0];

    public void addDataRow(Date date, String system, String problemNumber, LocalizableText state, LocalizableText description) {
        // Values are stored as given, with no checks; a null state or description later shows as
        // "null".
        rows.add(new Object[] {date, system, problemNumber, state, description});
    }

    public int getServiceHistoryTableRowCount() {
        return rows.size();
    }

    public ItemDescriptor[] getServiceHistoryTableRowAt(int row) {
        Object[] data = (Object[]) rows.get(row);
        // For row 3 the item names are "Date_ROW3", "System_ROW3" and so on.
        String suffix = "_ROW" + row;
        return new ItemDescriptor[] {
            new ItemDescriptor("Date" + suffix, DateFormat.getDateTimeInstance().format((Date) data[0])),
            new ItemDescriptor("System" + suffix, (String) data[1]),
            new ItemDescriptor("Problem" + suffix, (String) data[2]),
            new ItemDescriptor("State" + suffix, String.valueOf(data[3])),
            new ItemDescriptor("Description" + suffix, String.valueOf(data[4]))};
    }

    public void setServiceHistoryTableRowAt(int row, ItemDescriptor[] data) {
    }

    public int[] getServiceHistoryTableSelection() {
        return selection;
    }

    public void setServiceHistoryTableSelection(int[] selection) {
        this.selection = selection;
    }

    /** @return the numbers of the selected problems */
    public List getSelectedProblems() {
        List numbers = new ArrayList();
        for (int i = 0; i < selection.length; i++) {
            // Element 2 of a row is its problem number. A selection of {0, 3} gives the numbers of
            // the first and fourth rows added, and an index past the last row throws.
            numbers.add(((Object[]) rows.get(selection[i]))[2]);
        }
        return numbers;
    }

    /** @return why the history is read only, or "" */
    public String getReadMessageLabel() {
        // This class never marks the history read only, so the label is always empty.
        return "";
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
        if (element.endsWith("DetailsButton") || element.endsWith("CloseButton")) {
            // With nothing selected the press is ignored.
            if (selection.length > 0) {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("action", element.endsWith("DetailsButton") ? "details" : "close");
                // A new list is built for each request, so later selection changes do not alter a
                // request already posted.
                request.setData("problems", getSelectedProblems());
                postTaskletRequest(request);
            }
        } else {
            dispose();
        }
    }
}
