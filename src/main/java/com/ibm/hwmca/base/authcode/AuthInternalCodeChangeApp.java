/*
 * Starts the Authorize Internal Code Changes task's tasklet and logs the task's failures under the
 * AuthCode log information with code 2300.
 */
package com.ibm.hwmca.base.authcode;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The Authorize Internal Code Changes task: runs AuthInternalCodeChangeTasklet.
 */
public class AuthInternalCodeChangeApp extends PanelTask implements AuthInternalCodeChangeErrorIds
{
    public AuthInternalCodeChangeApp(PresentationTaskParms parms) throws TaskletException
    {
        // The tasklet is named by a string, so renaming or moving that class needs this literal
        // changed too.
        super(parms, "com.ibm.hwmca.base.authcode.AuthInternalCodeChangeTasklet");
    }

    public void logException(Throwable throwable)
    {
        new FrameworkLog(LOGINFO, (short) 2300, throwable).log();
    }
}
