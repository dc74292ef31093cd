package com.ibm.hwmca.base.rcs.inconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This class starts the Automatic Calling and Answering tasklet. It also
 * provides a method for logging thrown exceptions to the Framework
 * persistent logs.
 */
public class AutoCallAnswerTask 
	extends PanelTask
{
    //--- PRIVATE CONSTANTS
    // Define IDs to be used for trace and logging.
    private static final String TRACE_MASKT = "XRCSAATT";
    private static final String TRACE_MASKF = "XRCSAATF";
    private static final String TRACE_MASKD = "XRCSAATD";
    
    // This object contains information that is used to drive the 
    // Framework logging mechanism for this class.
    private static final FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo((byte) -89, "RCS-AutATask");
    
    /**
     * TASKLET_AUTO_CALL_ANSWER must match AutoCallAnswerTasklet's package and class name, since
     * that string selects the tasklet this task runs.
     */
    public AutoCallAnswerTask(PresentationTaskParms parms) 
    	throws TaskletException 
    {
        super(parms, AutoCallAnswerConstants.TASKLET_AUTO_CALL_ANSWER);
    }//End public AutoCallAnswerTask(PresentationTaskParms parms)
    public void logException(Throwable e)
	{
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> logException(" + e + ")");
        
        // Log the caught exception in the persistent logs.
        FrameworkLog excLog = null;
        // Uses a class log info and message id that differ from the tasklet's own. This keeps
        // failures reported through the task apart in the log from those reported by the tasklet.
        excLog = 
            new FrameworkLog(classLogInfo, RcsErrorIds.TASK_ERROR, e);        
        excLog.log();

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- logException()");
      
	}//End public void logException(Throwable e)
}//End class AutoCallAnswerTask extends PanelTask
