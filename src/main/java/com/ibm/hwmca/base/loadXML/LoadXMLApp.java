/*
 * Starts the Load Problems from XML panel task by naming LoadXMLTasklet to PanelTask.
 */
package com.ibm.hwmca.base.loadXML;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The Load Problems from XML task: runs LoadXMLTasklet.
 */
public class LoadXMLApp extends PanelTask {

    public LoadXMLApp(PresentationTaskParms parms) throws TaskletException {
        super(parms, "com.ibm.hwmca.base.loadXML.LoadXMLTasklet");
    }

    /**
     * The body is empty, so exceptions the task reports are not logged.
     */
    public void logException(Throwable throwable) {
    }
}
