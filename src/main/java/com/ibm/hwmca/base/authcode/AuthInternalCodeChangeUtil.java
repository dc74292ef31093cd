package com.ibm.hwmca.base.authcode;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Authorizes internal code changes on this console, or stops authorizing them: the base tower's
 * updating-disabled flag, which the console's code streams check before each change.
 */
public class AuthInternalCodeChangeUtil
{
    private static final String TRACE_MASKT = "XMCMACUT";

    private final ProgressData progressData = new ProgressData();

    /**
     * @return the progress of the one console whose setting is changed
     */
    public ProgressData[] getProgressData()
    {
        return new ProgressData[] {progressData};
    }

    /**
     * Sets whether internal code changes are not authorized. With a progress id and a tasklet,
     * the tasklet's progress window then shows the change as done.
     */
    public void execute(boolean disable, String progressId, PanelTasklet tasklet, PresentationTaskParms parms)
    {
        Trace.trace(TRACE_MASKT, "-> AuthInternalCodeChangeUtil.execute(" + disable + ")");
        BaseTower.getBaseTower().setUpdatingDisabled(disable);
        if (progressId != null && tasklet != null)
        {
            progressData.setText(new LocalizableText(BaseTextBundle.getBundleName(),
                                                     disable ? "aicc.disabled.text" : "aicc.enabled.text"));
            progressData.setCompletionStatus(ProgressData.COMPLETED_STATUS_SUCCESS);
            new PanelTaskletProgressListener(tasklet).updateProgress(new ProgressUpdateEvent(progressData, progressId));
        }
        Trace.trace(TRACE_MASKT, "<- AuthInternalCodeChangeUtil.execute()");
    }
}
