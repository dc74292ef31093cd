package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.List;

/**
 * Panel bean for the interim code fixes table. It holds the table rows, their column descriptors,
 * the current row selection and the change management server output, and it turns menu actions
 * into tasklet requests.
 */
public class AnalyzeConsoleIntCodeBean extends PanelBean implements AnalyzeConsoleIntCodeConstants, UpdatesErrorIds {

    /*
     * Setup some constants that will be used for tracing.
     */
    private static final String TRACE_MASKT = "XMCFACBT";
    private static final String TRACE_MASKF = "XMCFACBF";
    private static final String TRACE_MASKD = "XMCFACBD";

    /**
     * Set by refreshData from the response's change management status. It is null until the first
     * refresh.
     */
    private String m_sChngManServOutput;

    /* Hold the table info for the Network INT Fix table. */
    private List m_idInterCodeFixesTable = null;

    /* Column descriptors of the Network INT Fix table. */
    private ColumnDescriptor[] m_cdInterCodeFixesTableStructure = null;

    /* The current row select of the Network INT FIx table. */
    private int[] m_iInterCodeFixesTableSelection = null;

    // flag to determine if we are processing the change console bean
    private boolean isChangeConsoleSubtasklet;

    /*
     * Setup the class log information used when logging exceptions.
     */
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2,
        "AnalyzeConsoleIntCodeBean");

    /**
     * prepare uses the same name as the caption element when it retitles the panel for the change
     * console subtasklets.
     */
    public AnalyzeConsoleIntCodeBean() {
        setBeanName("AnalyzeConsoleIntCodePanel");
    }

    /**
     * Return the output of the change management server query.
     * 
     * @return
     */
    public String getChngManServOutput() {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.getChngManServOutput()");
        return (m_sChngManServOutput);
    }

    /**
     * Set the output of the change management server query.
     * 
     * @param The
     *            current output.
     */
    public void setChngManServOutput(String output) {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.setChngManServOutput()");
        m_sChngManServOutput = output;
    }

    /**
     * Get the column descriptors for the Interim Fixes Table.
     * 
     * @return The descriptors for the INT Fix table.
     */
    public ColumnDescriptor[] getInterCodeFixesTableRowStructure() {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.getInterCodeFixesTableRowStructure()");
        return m_cdInterCodeFixesTableStructure;
    }

    /**
     * This gets the table row status for the Interim Fixes Table
     * 
     * @return The table row status.
     */
    public int getInterCodeFixesTableRowStatus() {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.getInterCodeFixesTableRowStatus()");

        return (3);
    }

    /**
     * Get the row count in the Interim Fixes Table
     * 
     * @return The row count.
     */
    public int getInterCodeFixesTableRowCount() {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.getInterCodeFixesTableRowCount()");
        // Reports zero rows before the first refreshData, so the table can be drawn with no data.
        return (null == m_idInterCodeFixesTable) ? 0 : m_idInterCodeFixesTable.size();
    }

    /**
     * Get an individual row in the Interim Fixes Table
     * 
     * @param int index - The row in the table to return
     * @return The item descriptor which represents the information in this table
     */
    public ItemDescriptor[] getInterCodeFixesTableRowAt(int index) {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.getInterCodeFixesTableRowAt(), index: " + index);

        // Each row is a String[] with at least seven entries in column order: EC number, ID,
        // level, status, date, time, description. The row index is appended to each item name, so
        // row 2's status cell is named "StatusCol2".
        String[] stringArrayRow = (String[]) m_idInterCodeFixesTable.get(index);
        ItemDescriptor[] rowData = new ItemDescriptor[7];

        rowData[0] = new ItemDescriptor("ECNumPCol" + index, stringArrayRow[0]);
        rowData[1] = new ItemDescriptor("IDCol" + index, stringArrayRow[1]);
        rowData[2] = new ItemDescriptor("LevelCol" + index, stringArrayRow[2]);
        rowData[3] = new ItemDescriptor("StatusCol" + index, stringArrayRow[3]);
        rowData[4] = new ItemDescriptor("DateCol" + index, stringArrayRow[4]);
        rowData[5] = new ItemDescriptor("TimeCol" + index, stringArrayRow[5]);
        rowData[6] = new ItemDescriptor("DescripCol" + index, stringArrayRow[6]);

        return (rowData);
    }

    /**
     * Set the info of an indexed line in the table.
     * 
     * @param The
     *            row whose info we want to set.
     * @param The
     *            row's new info.
     */
    public void setInterCodeFixesTableRowAt(int index, ItemDescriptor[] items) {
    }

    /**
     * Get the currently highlighted row selection of the Interim Fixes table.
     * <P>
     * If one row is select, the data will look like this: {8}.
     * <P>
     * If three rows are selected, the data will look like this: {6,7,8}.
     * 
     * @return An array of integers which represent the current row selections of the Interim Fixes table.
     */
    public int[] getInterCodeFixesTableSelection() {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.getInterCodeFixesTableSelection()");

        // Never returns null. A missing selection reads as an empty array, so callers such as
        // panelAction can use length directly.
        if (null == m_iInterCodeFixesTableSelection) {
            m_iInterCodeFixesTableSelection = new int[0];
        }
        return (m_iInterCodeFixesTableSelection);
    }

    /**
     * Set the currently highlighted row selection of the received Interim Fixes table.
     * <P>
     * If one row is selected, the data might look like this: {8}.
     * <P>
     * If three rows are selected the might looks like this: {6,7,8}.
     * 
     * @param newSelection - An array of integers which represent the Interim Fixes table selection.
     */
    public void setInterCodeFixesTableSelection(int[] newSelection) {
        Trace.trace(TRACE_MASKD, "<> AnalyzeConsoleIntCodeBean.setInterCodeFixesTableSelection()");
        m_iInterCodeFixesTableSelection = newSelection;
    }

    // SetUp method for determining what panel to display
    public void setChangeConsoleSubtaskletStatus(boolean isSubtasklet) {
        isChangeConsoleSubtasklet = isSubtasklet;
    }

    /**
     * getCapabilities returns null since we have nothing special.
     * 
     * @return Capabilities
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * verifyChanges overrides the default method to do nothing. There are no types in this panel to verify.
     */
    public void verifyChanges() {
    }

    /**
     * save overrides the default method to do nothing. There is nothing special we need to do on save.
     */
    public void save() {
    }

    /**
     * load overrides the default method to only trace. There is nothing special we need to do on load.
     */
    public void load() {
        Trace.trace(TRACE_MASKT, "<> AnalyzeConsoleIntCodeBean.load()");
    }

    /**
     * prepare disables the selection-based menu items when the table is empty and adjusts the captions and menus when
     * the panel is used by the change console subtasklets.
     */
    public void prepare() {
        // Expects refreshData to have run first, because the table list is read here without a
        // null check.
        UserTaskManager utm = getUserTaskManager();

        // With no rows, the actions that work on a selected fix are disabled up front instead of
        // being rejected later in panelAction.
        if (m_idInterCodeFixesTable.size() == 0) {
            utm.setEnabled("FileMenu.DeleteItem", false);
            utm.setEnabled("OptionsMenu.ActInterCodeFixItem", false);
            utm.setEnabled("OptionsMenu.DeActInterCodeFixItem", false);
            utm.setEnabled("ViewMenu.InterCodeFixInfoItem", false);
        }
        /*
         * the following changes will override the menu when this dialog is used by the change console subtasklets.
         */
        if (isChangeConsoleSubtasklet) {
            /* change the title text */
            LocalizableText title = new LocalizableText(BaseTextBundle.getBundleName(),
                "updates.changecons.configspecific.title");
            utm.setCaptionText("AnalyzeConsoleIntCodePanel", title.toString());

            /* change the panel caption text */
            LocalizableText panelText = new LocalizableText(BaseTextBundle.getBundleName(),
                "updates.changecons.configspecific.panel.text");
            utm.setCaptionText("SelectOneLabel", panelText.toString());

            /* remove the delete/retrieve menu items */
            utm.setShown("FileMenu.DeleteItem", false);
            utm.setShown("FileMenu.RetrieveFromDisketteItem", false);
            utm.setShown("FileMenu.RetrieveFromDvdItem", false);

            /* remove the accept menu item */
            utm.setShown("ViewMenu.AccepInterCodeFixItem", false);
        }
    }

    /**
     * This clears old data from the table and push the new table data into the Interim Fixes table.
     * 
     * @param The
     *            AnalyzeConsoleIntCodeResponseData that contains the response data.
     * @exception ClassCastException when the data is not an AnalyzeConsoleIntCodeResponseData.
     */
    public void update(Object data) {
        Trace.trace(TRACE_MASKT, "-> AnalyzeConsoleIntCodeBean.update()");
        // Any other data type throws ClassCastException, and update does not catch it.
        refreshData((AnalyzeConsoleIntCodeResponseData) data);
        Trace.trace(TRACE_MASKT, "<- AnalyzeConsoleIntCodeBean.update()");
    }

    /**
     * refreshData updates the columndata on this panel. It resets the current table and reset the selection.
     * 
     * @param AnalyzeConsoleIntCodeResponseData from source
     */
    public void refreshData(AnalyzeConsoleIntCodeResponseData data) {
        Trace.trace(TRACE_MASKT, "-> AnalyzeConsoleIntCodeBean.refreshData()");
        // The selection is cleared because row indexes from the old table may not exist in the new
        // one.
        m_idInterCodeFixesTable = data.getTableData();

        // Clear row selections of the Interim Fixes table.
        setInterCodeFixesTableSelection(new int[0]);

        // Set the change management server query output.
        setChngManServOutput(data.getChangeManagementStatus());

        // When there is no user task manager, the redraw is skipped but the new data is still
        // stored.
        UserTaskManager utm = getUserTaskManager();
        if (null != utm) {
            utm.refreshAllElements();
        }
        Trace.trace(TRACE_MASKT, "<- AnalyzeConsoleIntCodeBean.refreshData()");
    }

    /**
     * panelAction is called when any command action is called on this panel.
     * 
     * @param TaskActionEvent the tracks the current action resulting from this command.
     */
    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> AnalyzeConsoleIntCodeBean.panelAction()");

        try {
            String command = event.getActionCommand();
            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");
            // CANCEL closes the panel without posting a tasklet request.
            if (command.equalsIgnoreCase("CANCEL")) {
                Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
                dispose();
            } else if (command.equalsIgnoreCase("ViewMenu.AccepInterCodeFixItem")
                || command.equalsIgnoreCase("FileMenu.RetrieveFromDisketteItem")
                || command.equalsIgnoreCase("FileMenu.RetrieveFromDvdItem")) {
                // Accept and retrieve do not depend on the table selection, so only the event is
                // forwarded.
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("event", event);
                postTaskletRequest(request);
            } else {
                // Element values are stored back before the selection is read, so the row count
                // below reflects the panel as shown.
                getUserTaskManager().storeAllElements();
                int[] selectedRows = getInterCodeFixesTableSelection();
                Trace.trace(TRACE_MASKF, " [panelAction()] selected rows = " + selectedRows.length + ".");
                // The info view needs exactly one selected row. Any other count, including zero,
                // shows the MCF8005/MCF0005 message and posts nothing. Every other command needs
                // at least one row.
                if (command.equalsIgnoreCase("ViewMenu.InterCodeFixInfoItem") && (1 != selectedRows.length)) {
                    Trace.trace(TRACE_MASKF,
                        " [panelAction()] Ignore the action. The number of updates selected in the table was"
                            + selectedRows.length + ".");
                    // A failure to show the message is only traced, so the action ends without a
                    // request.
                    try {
                        CommonMsgApp.showMessageBox(getUserTaskManager(), new BaseMessageTitle("MCF8005"),
                            new BaseMessageText("MCF0005"));
                    } catch (HException e) {
                        Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
                    }
                } else if (selectedRows.length > 0) {
                    Trace.trace(TRACE_MASKD, " [panelAction()] number of selected rows: " + selectedRows.length);
                    // The request carries the event and the selected row indexes, for example
                    // {6,7,8}.
                    PanelTaskletRequest request = new PanelTaskletRequest();
                    request.setData("event", event);
                    request.setData("selected", selectedRows);
                    postTaskletRequest(request);
                } else { // No rows are selected in the table.
                    Trace.trace(TRACE_MASKF,
                        " [panelAction()] Ignore the action. No updates were selected in the table.");
                    try {
                        CommonMsgApp.showMessageBox(getUserTaskManager(), new BaseMessageTitle("MCF8004"),
                            new BaseMessageText("MCF0004"));
                    } catch (HException e) {
                        Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
                    }
                }
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
            new FrameworkLog(classLogInfo, (short) -4350, e).log();
            dispose();
        }
        Trace.trace(TRACE_MASKT, "<- AnalyzeConsoleIntCodeBean.panelAction()");
    }
}
