package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Tasklet wrapper class for the Date and Time 
 * Tasklet.
 *
 */
public class ConsoleTimeApp extends PanelTask implements ErrorIds {
    private final static String TRACE_MASKT = "XTODAPPT";
    private final static String TRACE_MASKF = "XTODAPPF";
    private final static String TRACE_MASKD = "XTODAPPD";

    /**
     * The tasklet is named by a string, not a class literal, so renaming or moving
     * ConsoleTimeTasklet needs this value changed too; the compiler will not catch it.
     */
    private static String tasklet = 
        "com.ibm.hwmca.base.time.ConsoleTimeTasklet";

    /**
     * Constructor for ConsoleTimeApp.
     *
     * @throws TaskletException if the task cannot be initialized.
     */
    public ConsoleTimeApp(PresentationTaskParms parm) 
    	throws TaskletException {

    	super(parm, tasklet);
        Trace.trace(TRACE_MASKT, "<> ConsoleTimeApp Constructor(parms)");
    }

    /**
     * Constructor for ConsoleTimeApp applet.  The
     * parms are passed up to the superclass together
     * with the given tasklet class name.
     * 
     * @throws TaskletException if the task cannot be initialized.
     */
    public ConsoleTimeApp(PresentationTaskParms parms, String myTask)
    	throws TaskletException {
    
        super(parms, myTask);
    	Trace.trace(TRACE_MASKT, "<> ConsoleTimeApp Constructor(parms, " 
    	                         + myTask + ")");
    }

    /**
     * Logs an unexpected exception thrown from this task.
     * 
     * @param throwable the unexpected exception
     */    
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, 
                    "-> ConsoleTimeApp.logException(" + throwable + ")");
        // Logged under id 1 here, while the tasklet logs its own unexpected exceptions under id 2.
        new FrameworkLog (LOGINFO, CONSOLE_TIME_TASK_GENERAL_ERROR, throwable).log();
        Trace.trace(TRACE_MASKT, "<- ConsoleTimeApp.logException");    
    }
}
