package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * What the Change Console Internal Code tasklet tells its main panel: whether change management is
 * enabled (and its status text), and which of the operations have changes to work on.
 */
public class ChangeConsoleIntCodeResponseData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private LocalizableText changeManagementStatus;
    private boolean changeManagementFlag;
    private boolean applyFlag;
    private boolean commitFlag;
    private boolean deleteFlag;
    private boolean rejectFlag;
    private boolean selectConfigSpecificFlag;

    public LocalizableText getChangeManagementStatus()
    {
        return changeManagementStatus;
    }

    public void setChangeManagementStatus(LocalizableText changeManagementStatus)
    {
        this.changeManagementStatus = changeManagementStatus;
    }

    public boolean isChangeManagementFlag()
    {
        return changeManagementFlag;
    }

    public void setChangeManagementFlag(boolean changeManagementFlag)
    {
        this.changeManagementFlag = changeManagementFlag;
    }

    public boolean isApplyFlag()
    {
        return applyFlag;
    }

    public void setApplyFlag(boolean applyFlag)
    {
        this.applyFlag = applyFlag;
    }

    public boolean isCommitFlag()
    {
        return commitFlag;
    }

    public void setCommitFlag(boolean commitFlag)
    {
        this.commitFlag = commitFlag;
    }

    public boolean isDeleteFlag()
    {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag)
    {
        this.deleteFlag = deleteFlag;
    }

    public boolean isRejectFlag()
    {
        return rejectFlag;
    }

    public void setRejectFlag(boolean rejectFlag)
    {
        this.rejectFlag = rejectFlag;
    }

    public boolean isSelectConfigSpecificFlag()
    {
        return selectConfigSpecificFlag;
    }

    public void setSelectConfigSpecificFlag(boolean selectConfigSpecificFlag)
    {
        this.selectConfigSpecificFlag = selectConfigSpecificFlag;
    }
}
