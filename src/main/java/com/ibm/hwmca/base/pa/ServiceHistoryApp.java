/*
 * Panel task whose work is done by the tasklet class named as a string to the superclass;
 * exceptions reported to it are dropped.
 */
package com.ibm.hwmca.base.pa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The Service History task: runs ServiceHistoryTasklet.
 */
public class ServiceHistoryApp extends PanelTask {

    public ServiceHistoryApp(PresentationTaskParms parms) throws TaskletException {
        super(parms, "com.ibm.hwmca.base.pa.ServiceHistoryTasklet");
    }

    public void logException(Throwable throwable) {
    }
}
