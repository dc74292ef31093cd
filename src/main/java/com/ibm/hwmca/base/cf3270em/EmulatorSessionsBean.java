/*
 * Backs the sessions table panel with two maps keyed by host address text, holding a Boolean
 * enabled flag: origHosts is the snapshot from setOrigSettings and newHosts is the working copy.
 * prepare rebuilds the table rows from newHosts in the TreeMap's sorted key order.
 * setSessionsTableRowAt both stores rows during that rebuild and applies user edits, and the
 * verifyHost flag tells the two apart. An address that fails Cf3270EmTask.validIp sets an error
 * state that keeps the selection on the bad row and blocks every action except Cancel until it is
 * fixed. panelAction posts requests tagged Panel "1" to the tasklet.
 */
package com.ibm.hwmca.base.cf3270em;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * This is the panel 1 bean, which defines 3270 emulator session characteristics.
 */
public class EmulatorSessionsBean extends PanelBean implements
        Cf3270EmErrorIds, Cf3270EmConstants {

    // Tracing
    private static final String TRACE_MASKT = "XEMU   T";
    /**
     * Mask used when tracing message-box failures.
     */
    private static final String TRACE_MASKF = "XEMU   F";
    private static final String TRACE_MASKD = "XEMU   D";

    //FCL LOGGING
    private static FrameworkClassLogInfo
        logInfo = new FrameworkClassLogInfo(
                                   (byte) -93, "EmulatorSessionsBean");

    // Message keys
    private static final String CF3270EM_HOSTERROR_TITLE = "cf3270em.hosterror.title";
    private static final String CF3270EM_HOSTERROR_TEXT = "cf3270em.hosterror.text";
    private static final String CF3270EM_DUPLICATE_TITLE = "cf3270em.duplicate.title";
    private static final String CF3270EM_DUPLICATE_TEXT = "cf3270em.duplicate.text";
    private static final String CF3270EM_NO_SELECTION_TITLE = "cf3270em.noselection.title";
    private static final String CF3270EM_NO_SELECTION_TEXT = "cf3270em.noselection.text";
    /**
     * Shown when an action is attempted while a host error stands, and when OK finds an invalid
     * address.
     */
    private static final String CF3270EM_HOSTERROR1_TITLE = "cf3270em.hosterror1.title";
    private static final String CF3270EM_HOSTERROR1_TEXT = "cf3270em.hosterror1.text";
    /**
     * Shown when a row other than the one in error is edited while the error stands.
     */
    private static final String CF3270EM_NOT_FIXED_TITLE = "cf3270em.notfixed.title";
    private static final String CF3270EM_NOT_FIXED_TEXT = "cf3270em.notfixed.text";

    //A TreeMap containing the current settings from the persistent data
    private TreeMap origHosts = new TreeMap();
    //A TreeMap containing the settings being worked with
    private TreeMap newHosts = new TreeMap();
    //The string from the resources to represent enabled,
    //needed for changing data from the table to bean
    private String enabled;
    //The string from the resources to represent disabled,
    //needed for changing data from the table to bean
    private String disabled;
    //Whether setSessionsTableRowAt() updates newHosts and
    //validates the ip address currently in the table
    private boolean verifyHost;

    //If there is an error in the host field.
    private boolean ipHostError;
    //Holds the ip address that has a host error, to prevent anything but fixing it.
    private String badIpAddr;
    //The row that prevents further action
    private int badRow;
    //The row with the error
    private int rowWithError;
    //to show ipaddress error msg only once
    private boolean showMsg;

    /**
     * A reference to sessions array.
     */
    private ItemDescriptor m_idSessionsTable[][];

    /**
     * Column structure handed to the table; load sets it to an empty array.
     */
    private ColumnDescriptor m_cdSessionsTableStructure[];

    /**
     * Current table selection; an empty array means no row is selected, and only element 0 is ever
     * read.
     */
    private int m_iSessionsTableSelection[];

    /**
     * Sets the enabled and disabled strings, and fills the TreeMap's from the given hosts.
     */
    public void setOrigSettings(TreeMap hosts, String enabled, String disabled) {
        // These labels are later compared with the Enable column text to turn table cells back
        // into Booleans.
        this.enabled = enabled;
        this.disabled = disabled;
        Iterator iter = hosts.keySet().iterator();
        while(iter.hasNext()){
            // Both maps get the same entries, so Cancel's equals check finds no change until the
            // user edits something.
            String hostAddr = new String((String)iter.next());
            Boolean enableVal = (Boolean)hosts.get(hostAddr);
            origHosts.put(hostAddr,enableVal);
            newHosts.put(hostAddr,enableVal);
        }
    }

    /**
     * Only element 0 of the selection is used, and it must exist. The old row's Host and Enable
     * cells are disabled and the new row's are enabled, so only the selected row can be edited.
     * For example, going from {2} to {0} disables Host2 and Enable2 and enables Host0 and Enable0.
     * Picking the row already selected changes nothing.
     */
    public void setSessionsTableSelection(int[] selection)
        throws IllegalUserDataException {
        if (m_iSessionsTableSelection.length>0) {
            if (m_iSessionsTableSelection[0] != selection[0]) {
                int choice = m_iSessionsTableSelection[0];
                userTaskManager.setEnabled("Host"+choice,false);
                userTaskManager.setEnabled("Enable"+choice,false);
                m_iSessionsTableSelection = selection;
                choice = selection[0];
                userTaskManager.setEnabled("Host"+choice,true);
                userTaskManager.setEnabled("Enable"+choice,true);
                userTaskManager.refreshElement("SessionsTable");
            }
        } else {
            m_iSessionsTableSelection = selection;
            int choice = selection[0];
            userTaskManager.setEnabled("Host"+choice,true);
            userTaskManager.setEnabled("Enable"+choice,true);
            userTaskManager.refreshElement("SessionsTable");
        }
        // Every selection change clears badRow; callers that need it set it again after calling
        // this method.
        badRow = -1;
        return;
    }

    public int[] getSessionsTableSelection() {
        return m_iSessionsTableSelection;
    }

    public void setSessionsTableRowAt(int row, ItemDescriptor[] items)
        throws IllegalUserDataException {
        if (verifyHost && ipHostError && row != rowWithError) {
            try {
                CommonMsgApp.showMessageBox(userTaskManager,
                        new BaseMessageTitle(CF3270EM_NOT_FIXED_TITLE),
                        new BaseMessageText(CF3270EM_NOT_FIXED_TEXT));
            } catch (HException e) {
                Trace.trace(TRACE_MASKF, e);
            }
            setSessionsTableSelection(new int[] {rowWithError});
            badRow = rowWithError;
            return;
        }
        //Change the data set in the table to the resources format
        if(verifyHost) {
            // The new host text is the map key, and the enable flag is true only when the second
            // cell equals the enabled label exactly.
            String ckHost = items[0].toString();
            // The old value is read before the row is overwritten at the end of this method, so
            // that assignment must stay last.
            String oldHost = m_idSessionsTable[row][0].toString();
            if (!ckHost.equals(oldHost) && newHosts.containsKey(ckHost)) {
                try {
                    CommonMsgApp.showMessageBox(userTaskManager,
                            new BaseMessageTitle(CF3270EM_DUPLICATE_TITLE),
                            new BaseMessageText(CF3270EM_DUPLICATE_TEXT));
                } catch (HException e) {
                    Trace.trace(TRACE_MASKF, e);
                }
                userTaskManager.refreshElement("SessionsTable");
                return;
            }
            // The old key is removed first, so toggling only the enable choice replaces the host's
            // own entry instead of tripping the duplicate check.
            newHosts.remove(oldHost);
            if(items[1].toString().equals(enabled)) {
                newHosts.put(ckHost,new Boolean(true));
            } else {
                newHosts.put(ckHost,new Boolean(false));
            }
            // reset the error indicator
            ipHostError = false;
            showMsg = false;
            if (!Cf3270EmTask.validIp(ckHost)) {
                try {
                    CommonMsgApp.showMessageBox(userTaskManager,
                            new BaseMessageTitle(CF3270EM_HOSTERROR_TITLE),
                            new BaseMessageText(CF3270EM_HOSTERROR_TEXT));
                } catch (HException e) {
                    Trace.trace(TRACE_MASKF, e);
                }
                // The selection is read before setSessionsTableSelection replaces it. That call
                // also clears badRow, which is why badRow is set afterwards.
                int firstRow = m_iSessionsTableSelection[0];
                setSessionsTableSelection(new int[] {row});
                userTaskManager.refreshElement("SessionsTable");
                ipHostError = true;
                badIpAddr = ckHost;
                badRow = firstRow;
                rowWithError = row;
            }
        }
        // An invalid address is still stored in the row and in newHosts, so the user sees it and
        // can correct it in place.
        m_idSessionsTable[row] = items;
        return;
    }

    public ItemDescriptor[] getSessionsTableRowAt(int row) {
        return m_idSessionsTable[row];
    }

    public int getSessionsTableRowCount() {
        return m_idSessionsTable.length;
    }

    public int getSessionsTableRowStatus() {
        return 3;
    }

    public ColumnDescriptor[] getSessionsTableRowStructure() {
        return m_cdSessionsTableStructure;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges()
        throws IllegalUserDataException {
        return;
    }

    /**
     * Empty arrays let the table getters answer before prepare has run.
     */
    public void load() {
         m_idSessionsTable = new ItemDescriptor[0][0];
        m_cdSessionsTableStructure = new ColumnDescriptor[0];
        m_iSessionsTableSelection = new int[0];
        return;
    }

    public void prepare() {
        //Keep table changes from updating newHosts while the table is rebuilt
        verifyHost = false;
        //Setup the table to display newHosts
        m_idSessionsTable = new ItemDescriptor[newHosts.size()][2];
        // The selection is emptied here, so a later setSessionsTableSelection takes its
        // first-selection branch.
        m_iSessionsTableSelection = new int[0];
        int i = 0;
        Iterator iter = newHosts.keySet().iterator();
        while (iter.hasNext()) {
            ItemDescriptor[] newEntry = new ItemDescriptor[2];
            String hostVal = (String)iter.next();
            Boolean enableVal = (Boolean)newHosts.get(hostVal);
            newEntry[0] = new ItemDescriptor("Host"+String.valueOf(i),hostVal);
            newEntry[1] = new ItemDescriptor("Enable"+String.valueOf(i),enableVal.booleanValue() ? enabled : disabled);
            setSessionsTableRowAt(i,newEntry);
            i++;
        }
        userTaskManager.refreshElement("SessionsTable");
        //Place all items in the rows as uneditable
        for(i = 0; i < newHosts.size(); i++) {
            userTaskManager.setEnabled("Host"+String.valueOf(i),false);
            userTaskManager.setEnabled("Enable"+String.valueOf(i),false);
        }
        // After the rebuild, the row whose key equals badIpAddr is found by the same sorted order,
        // then re-enabled and selected.
        if (ipHostError) {
            //Enable the row which contains the error.
            i = 0;
            Iterator iter2 = newHosts.keySet().iterator();
            while(iter2.hasNext()) {
                String checkIp = (String)iter2.next();
                if(badIpAddr.equals(checkIp)) {
                    userTaskManager.setEnabled("Host"+i,true);
                    userTaskManager.setEnabled("Enable"+i,true);
                    setSessionsTableSelection(new int[] {i});
                }
                i++;
            }
        }
        userTaskManager.refreshElement("SessionsTable");
        //allow changes to the table to modify the TreeMap
        verifyHost = true;
    }

    /**
     * newData is the two-string array from the add panel. A duplicate address only shows a
     * message, and the existing row is still selected below. A new address is added without
     * validation and the table is rebuilt; its address is checked only when edited or when OK is
     * pressed.
     */
    public void update(Object newData) {
        String[] updateData = (String[])newData;
        //Check for duplication in addition, not allowed
        if(newHosts.containsKey(updateData[0])) {
            try {
                CommonMsgApp.showMessageBox(userTaskManager,
                        new BaseMessageTitle(CF3270EM_DUPLICATE_TITLE),
                        new BaseMessageText(CF3270EM_DUPLICATE_TEXT));
            } catch (HException e) {
                Trace.trace(TRACE_MASKF, e);
            }
        } else {
            if(updateData[1].equals(enabled)) {
                newHosts.put(updateData[0],new Boolean(true));
            } else {
                newHosts.put(updateData[0],new Boolean(false));
            }
            prepare();
        }
        // select host added
        int i = 0;
        // The counter matches prepare's row numbers because both walk the same sorted keys.
        Iterator iter = newHosts.keySet().iterator();
        while (iter.hasNext()) {
            String ckIpAddr = (String)iter.next();
            if (updateData[0].equals(ckIpAddr)) {
                // select added host
                userTaskManager.setEnabled("Host"+i,true);
                userTaskManager.setEnabled("Enable"+i,true);
                setSessionsTableSelection(new int[]{i});
            }
            i++;
        }
        userTaskManager.refreshElement("SessionsTable");
        return;
    }

    public void save() {
    }

    /**
     * While a host error stands, any action but CancelButton is blocked and the selection returns
     * to the bad row. The box is skipped only when the selection equals badRow and showMsg is
     * false; showMsg then becomes true, so any later blocked action shows it.
     */
    public void panelAction(TaskActionEvent actEvent) {
        Trace.trace(TRACE_MASKT, "["+"EmulatorSessionsBean"+"] --> "+"actionPerformed("+
                                 actEvent+")");
        String actCmd = actEvent.getElementName();
        if (ipHostError && !actCmd.equals("CancelButton")) {
            if (badRow != m_iSessionsTableSelection[0] || showMsg) {
                try {
                    CommonMsgApp.showMessageBox(userTaskManager,
                            new BaseMessageTitle(CF3270EM_HOSTERROR1_TITLE),
                            new BaseMessageText(CF3270EM_HOSTERROR1_TEXT));
                } catch (HException e) {
                    Trace.trace(TRACE_MASKF, e);
                }
            }
            showMsg = true;
            setSessionsTableSelection(new int[] {rowWithError});
        } else {
            // Panel "1" routes the request to the tasklet's sessions-table branch.
            String panelNum = "1";
            userTaskManager.storeAllElements();
            PanelTaskletRequest taskReq = new PanelTaskletRequest();
            taskReq.setData("Panel", panelNum);
            taskReq.setData("Event", actEvent);

            Trace.trace(TRACE_MASKT, "["+"EmulatorSessionsBean"+"] element = "+actCmd);
            try {
                // Keys are checked in sorted order, and the first invalid one sets the error
                // state, with rowWithError as its sorted index. prepare then rebuilds the table
                // and selects that row, and nothing is posted, so the task stays open. An
                // HException from this message box is not caught here; it reaches the generic
                // handler below.
                if(actCmd.equals("OkButton")) {
                    //Verify that all the Ip Addresses are valid
                    //If not, refresh the table and ignore values
                    int i = 0;
                    Iterator iter = newHosts.keySet().iterator();
                    while(iter.hasNext()) {
                        String ckIpAddr = (String)iter.next();
                        if (!Cf3270EmTask.validIp(ckIpAddr)) {
                            CommonMsgApp.showMessageBox(
                                    userTaskManager,
                                    new BaseMessageTitle(CF3270EM_HOSTERROR1_TITLE),
                                    new BaseMessageText(CF3270EM_HOSTERROR1_TEXT));
                            ipHostError = true;
                            badIpAddr = ckIpAddr;
                            rowWithError = i;
                            prepare();
                            return;
                        }
                        i++;
                    }
                    // The working map itself is posted, and the tasklet hands it to the data
                    // object's setHosts.
                    taskReq.setData("hosts",newHosts);
                    postTaskletRequest(taskReq);
                } else if (actCmd.equals("NewButton")) {
                    postTaskletRequest(taskReq);
                } else if (actCmd.equals("DeleteButton")) {
                    if (m_iSessionsTableSelection.length<=0) {
                        try {
                            CommonMsgApp.showMessageBox(userTaskManager,
                                    new BaseMessageTitle(CF3270EM_NO_SELECTION_TITLE),
                                    new BaseMessageText(CF3270EM_NO_SELECTION_TEXT));
                        } catch (HException e) {
                            Trace.trace(TRACE_MASKF, e);
                        }
                    } else {
                        // The key removed is the host text in the first cell of the selected row;
                        // prepare then rebuilds the table and clears the selection.
                        newHosts.remove(m_idSessionsTable[m_iSessionsTableSelection[0]][0].toString());
                        prepare();
                    }
                } else if (actCmd.equals("CancelButton")) {
                    // Confirmation is asked only when the working map differs from the snapshot;
                    // declining throws, so nothing is posted.
                    if(!newHosts.equals(origHosts)) {
                        //notify user that data changed
                        if(!CommonMsgApp.showDataChangedConfirmation(userTaskManager)) {
                            Trace.trace(TRACE_MASKF, "["+"EmulatorSessionsBean"+"] throw IllegalUserDataException <-- actionPerformed()");
                            throw new IllegalUserDataException();
                        }
                    }
                    postTaskletRequest(taskReq);
                } else if (actCmd.equals("StartButton")) {
                    if (m_iSessionsTableSelection.length<=0) {
                        try {
                            CommonMsgApp.showMessageBox(userTaskManager,
                                    new BaseMessageTitle(CF3270EM_NO_SELECTION_TITLE),
                                    new BaseMessageText(CF3270EM_NO_SELECTION_TEXT));
                        } catch (HException e) {
                            Trace.trace(TRACE_MASKF, e);
                        }
                    } else {
                        ItemDescriptor[] selectedHost = getSessionsTableRowAt(m_iSessionsTableSelection[0]);
                        taskReq.setData("ipAddr",selectedHost[0].toString());
                        postTaskletRequest(taskReq);
                    }
                }
            } catch (IllegalUserDataException e) {
                // Rethrown so the generic handler below does not treat a declined cancel as a
                // failure.
                throw e;
            } catch (Exception ex) {
                //log error and quit task
                new FrameworkLog(logInfo, CF3270EM_BEAN_ERROR, ex).log();
                // Any other failure is logged with the bean error id and closes the panel.
                dispose();
            }
        }
        Trace.trace(TRACE_MASKT, "["+"EmulatorSessionsBean"+"] <-- "+"actionPerformed()");
    }
}
