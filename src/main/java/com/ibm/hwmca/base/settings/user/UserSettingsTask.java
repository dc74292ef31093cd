package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.settings.user.UserSettingsErrorIds;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Task for displaying user settings.
 * <p />
 * Each user has a varying set of settings where user settings are defined as
 * preferences that can be set by the user.
 */
public class UserSettingsTask extends PanelTask implements UserSettingsErrorIds {


    // The tasklet name
    private static final String TASKLET_NAME = "com.ibm.hwmca.base.settings.user.UserSettingsTasklet";

    /**
     * Constant used to group trace statements (important control Trace)
     */
    private static final String TRACE_MASKT = "HUSRT CT";
    /**
     * Constant used to group trace statements (function Trace)
     */
    private static final String TRACE_MASKF = "HUSRT CF";
    /**
     * Constant used to group trace statements (debug Trace)
     */
    private static final String TRACE_MASKD = "HUSRT CD";

    /**
     * Log information for this class.
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85, "UserSettingsTask");

    /**
     * Constructor.
     *
     * @param ptpArg The PresentationTaskParms
     */
    public UserSettingsTask(PresentationTaskParms ptpArg)
            throws TaskletException {

        // The master tasklet is named by a string. It must match the fully qualified name of
        // UserSettingsTasklet, so renaming or moving that class breaks this task.
        super(ptpArg, TASKLET_NAME);
        Trace.trace(TRACE_MASKT, "<> UserSettingsTask.UserSettingsTask()");
    }

    /**
     * Handling of the logging for Exceptions and events of the Task itself.
     *
     * @param thr The Throwable of the Task
     */
    public void logException(Throwable thr) {
        Trace.trace(TRACE_MASKF, "<> UserSettingsTask.logException(), " + thr);
        // The stack trace goes to standard error, and the exception is logged under this task's
        // own id.
        thr.printStackTrace();
        // Log the Exception with this class's log info
        (new FrameworkLog(classLogInfo, ERRID_07CD, thr)).log();
    }
}
