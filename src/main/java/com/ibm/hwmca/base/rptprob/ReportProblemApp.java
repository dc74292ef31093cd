/*
 * Presentation task that passes its parameters to the base panel task, together with the fully
 * qualified name of the tasklet class it runs.
 */
package com.ibm.hwmca.base.rptprob;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The Report a Problem task: runs ReportProblemTasklet.
 */
public class ReportProblemApp extends PanelTask {

    public ReportProblemApp(PresentationTaskParms parms) throws TaskletException {
        super(parms, "com.ibm.hwmca.base.rptprob.ReportProblemTasklet");
    }

    public void logException(Throwable throwable) {
    }
}
