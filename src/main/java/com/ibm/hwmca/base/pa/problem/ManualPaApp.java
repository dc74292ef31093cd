/*
 * Presentation task that passes its parameters to the base panel task, together with the fully
 * qualified name of the tasklet class to run.
 */
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The Manual Problem Analysis task: runs ManualPaTasklet.
 */
public class ManualPaApp extends PanelTask {

    public ManualPaApp(PresentationTaskParms parms) throws TaskletException {
        super(parms, "com.ibm.hwmca.base.pa.problem.ManualPaTasklet");
    }

    public void logException(Throwable throwable) {
    }
}
