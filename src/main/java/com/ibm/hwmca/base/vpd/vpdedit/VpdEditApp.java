/*
 * Starts the VPD edit task as a PanelTask. It passes the task parameters and the tasklet class
 * name to the superclass constructor. logException() only traces its entry and exit.
 */
package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class VpdEditApp
    extends PanelTask implements VpdEditErrorIds
{
  private static final String               TRACE_MASKT  = "XVPD   T";
  private static final String               TRACE_MASKF  = "XVPD   F";
  private static final String               TRACE_MASKD  = "XVPD   D";
  /**
   * Static, so one log info object is created when the class loads and shared by every task
   * instance.
   */
  private static FrameworkClassLogInfo      logInfo = new FrameworkClassLogInfo( (byte)47, "VpdEditApp" );

	private static final String TASKLET_NAME = "com.ibm.hwmca.base.vpd.vpdedit.VpdEditTasklet";

  public VpdEditApp(
    PresentationTaskParms p_parms)
    throws TaskletException
  {
    // A TaskletException thrown by the superclass constructor propagates to whoever creates the
    // task.
    super(p_parms, TASKLET_NAME);
  }



  public void logException(
    Throwable   p_thrownException)
  {
    Trace.trace( TRACE_MASKT, "-> VpdEditApp.logException()" );



    Trace.trace( TRACE_MASKT, "<- VpdEditApp.logException()" );
  }
}
