/*
 * Starts the Format Media panel task by giving PanelTask the fully qualified name of
 * FormatMediaTasklet, and logs any failure the task reports.
 */
package com.ibm.hwmca.base.fmtmedia;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The Format Media task: runs FormatMediaTasklet.
 */
public class MediaFormatApp extends PanelTask implements FormatMediaErrorIds
{
    /**
     * Shared by every log entry this task writes.
     */
    private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 3, "MediaFormatApp");

    public MediaFormatApp(PresentationTaskParms parms) throws TaskletException
    {
        super(parms, "com.ibm.hwmca.base.fmtmedia.FormatMediaTasklet");
    }

    public void logException(Throwable throwable)
    {
        new FrameworkLog(_logInfo, FORMAT_MEDIA_APP_MAIN_ERROR, throwable).log();
    }
}
