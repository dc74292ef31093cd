package com.ibm.hwmca.fw.tasklet.impl;

import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Class used by the framework as a tasklet request for the first 
 *    communication made between the framework and the tasklet.
 * 
 * An instance of this class tells the tasklet what tasklet data is being
 * passed to this tasklet instance for execution and the name of the tasklet
 * manager for the session.  Both are passed via the constructor.  The
 * request is marked as the initial request.
 */
public class TaskletInitialRequest extends TaskletRequest
{
    /**
     * Traceid information.
     */
    private static final String TRACE_MASKT = "XTSKOIQT";
    private static final String TRACE_MASKF = "XTSKOIQF";
    private static final String TRACE_MASKD = "XTSKOIQD";
    
    /**
     * Private data of this class.
     */
    private TaskletData taskletData = null;
    private String managerName = null;
    
    /**
     * Constructor.
     * 
     * @param taskletData   the tasklet data
     * @param managerName   the tasklet manager name
     */
    public TaskletInitialRequest(TaskletData taskletData, String managerName)
    {
        this.taskletData = taskletData;
        this.managerName = managerName;
        // toString reads managerName and taskletData, so both fields are assigned before this
        // trace.
        Trace.trace(TRACE_MASKF, toString() + " <init>");
        setInitialRequest(true);
    }
    
    /**
     * Get tasklet data.
     * 
     * @return   the tasklet data
     */
    public TaskletData getTaskletData()
    {
        return this.taskletData;
    }

    /**
     * Get tasklet manager name.
     * 
     * @return   the manager name
     */
    public String getManagerName()
    {
        return this.managerName;
    }

    /**
     * Fields of this class are written first, then the key/data pairs of the superclass.
     */
    public void captureDebugInformation(StringBuffer sb)
    {
        sb.append("\tmanagerName = ").append(this.managerName).append("\n");
        sb.append("\ttaskletData = ").append(this.taskletData).append("\n");

        // Let super class dump data.
        super.captureDebugInformation(sb);
    }

    /**
     * Same order as captureDebugInformation: own fields first, then the superclass pairs.
     */
    public void debugToTrace()
    {    
       Trace.trace(XFrameUtils.TRACE_MASKD_EYECATCHER, "\tmanagerName = " + this.managerName);
       Trace.trace(XFrameUtils.TRACE_MASKD_EYECATCHER, "\ttaskletData = " + this.taskletData);
       super.debugToTrace();
    }

    /**
     * Overriding parent to simplify debugging. 
     */
    public String toString()
    {
        // Either field may be null and then prints as "null".
        return "TaskletInitialRequest[Mgr=" + this.managerName + ", TD=" + this.taskletData + "]";
    }
}
