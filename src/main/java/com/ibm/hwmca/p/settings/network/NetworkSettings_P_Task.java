/*
 * PanelTask whose constructor hands the fully qualified name of the network settings tasklet to
 * PanelTask, so that tasklet serves the panel. Exceptions passed to logException are written to
 * the framework log with a fixed class log info and code.
 */
package com.ibm.hwmca.p.settings.network;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * PanelTask that runs the NetworkSettings_P_Tasklet.
 */
public class NetworkSettings_P_Task extends PanelTask
{
    /**
     * Must match the package and class name of the tasklet exactly, since it is passed to
     * PanelTask as a string.
     */
    private static final String TASKLET_NAME = "com.ibm.hwmca.p.settings.network.NetworkSettings_P_Tasklet";
    private static final String TRACE_MASKT = "XSETTNCT";
    private static final String TRACE_MASKF = "XSETTNCF";
    private static final String TRACE_MASKD = "XSETTNCD";


    private static FrameworkClassLogInfo _logInfo =
                                   new FrameworkClassLogInfo((byte)0x55, "BaseTowerSettings");
 
    public void logException(Throwable t)
    {
        new FrameworkLog(_logInfo, (short)0x956, t).log();
    }


    public NetworkSettings_P_Task(PresentationTaskParms parms)
       throws TaskletException
    {
       super(parms, TASKLET_NAME);
       Trace.trace(TRACE_MASKT,  "<> NetworkSettingsTask constructor");
    }
}
