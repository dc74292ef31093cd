/*
 * Backs the panel of internal code operations: it holds the latest response data from the tasklet
 * and uses that data's flags to decide whether each operation choice is enabled. Data arrives
 * through update or refreshData. That path also derives the status text and, once the bean has a
 * user task manager, prepares and redraws the panel again.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The main panel of Change Console Internal Code: the status of change management and the
 * operations, each offered only while there are internal code changes it applies to.
 */
public class ChangeConsoleIntCodeBean extends IntCodeChoiceBean
{
    private static final String TRACE_MASKT = "XMCLCCBT";

    private ChangeConsoleIntCodeResponseData data = new ChangeConsoleIntCodeResponseData();
    private String status = "";

    public ChangeConsoleIntCodeBean()
    {
        super("ChgIntCodePanel", new String[] {"InstallAndActivateChangesChoice", "AcceptInstalledChangesChoice",
            "RemoveActivateChangesChoice", "RetrieveInternalCodeChgsChoice", "DeleteRetrievedChgsChoice",
            "CheckDependenciesChoice", "BrowseSystemInternalCodeChoice", "SelectConfigSpecChgsChoice"});
    }

    public String getChangeManagementStatus()
    {
        return status;
    }

    /**
     * Retrieve and Check Dependencies have no flag of their own and follow the change management
     * flag, as would any other item name; Browse is enabled regardless of the data.
     */
    boolean isItemEnabled(String item)
    {
        if (item.equals("InstallAndActivateChangesChoice")) {
            return data.isApplyFlag();
        } else if (item.equals("AcceptInstalledChangesChoice")) {
            return data.isCommitFlag();
        } else if (item.equals("RemoveActivateChangesChoice")) {
            return data.isRejectFlag();
        } else if (item.equals("DeleteRetrievedChgsChoice")) {
            return data.isDeleteFlag();
        } else if (item.equals("SelectConfigSpecChgsChoice")) {
            return data.isSelectConfigSpecificFlag();
        } else if (item.equals("BrowseSystemInternalCodeChoice")) {
            return true;
        }
        return data.isChangeManagementFlag();
    }

    /**
     * The tasklet's data (ChangeConsoleIntCodeResponseData) after an operation.
     */
    public void update(Object data)
    {
        refreshData((ChangeConsoleIntCodeResponseData)data);
    }

    public void refreshData(ChangeConsoleIntCodeResponseData data)
    {
        Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeBean.refreshData()");
        this.data = data;
        // A null status shows as an empty string rather than failing.
        status = data.getChangeManagementStatus() == null ? "" : data.getChangeManagementStatus().toString();
        UserTaskManager utm = getUserTaskManager();
        // Without a user task manager the data and status are only stored; nothing is redrawn.
        if (null != utm) {
            prepare();
            utm.refreshAllElements();
        }
        Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeBean.refreshData()");
    }
}
