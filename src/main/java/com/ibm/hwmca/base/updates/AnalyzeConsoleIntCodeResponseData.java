package com.ibm.hwmca.base.updates;

import java.io.Serializable;
import java.util.List;

/**
 * What a tasklet sends the interim code fixes panel (AnalyzeConsoleIntCodeBean.refreshData): the
 * rows of its table (each a String[] of EC number, id, level, status, date, time, description)
 * and the output of the change management query.
 */
public class AnalyzeConsoleIntCodeResponseData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private List tableData;
    private String changeManagementStatus;

    public AnalyzeConsoleIntCodeResponseData(List tableData, String changeManagementStatus)
    {
        this.tableData = tableData;
        this.changeManagementStatus = changeManagementStatus;
    }

    public List getTableData()
    {
        return tableData;
    }

    public String getChangeManagementStatus()
    {
        return changeManagementStatus;
    }
}
