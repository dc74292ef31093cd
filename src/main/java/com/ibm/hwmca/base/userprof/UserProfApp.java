/*
 * Presentation task that passes its parameters and the tasklet class name to the PanelTask base,
 * and logs each exception handed to logException through FrameworkLog, using the shared user
 * profile log info and USERPROF_APP_ERROR after a trace entry.
 */
package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.rmi.RemoteException;

public class UserProfApp extends PanelTask
  implements UserProfErrorIds
{
  /**
   * Given as a class name string, so it must stay equal to the tasklet's fully qualified name.
   */
  private static final String TASKLET_NAME = 
    "com.ibm.hwmca.base.userprof.UserProfTasklet";
  private static final String TRACE_MASKF = "HGRPBTSF";
  private static final String TRACE_MASKT = "HGRPBTST";
  private static final String TRACE_MASKD = "HGRPBTSD";

  /**
   * @param parms
   * @throws TaskletException
   * @throws RemoteException
   */
  public UserProfApp(PresentationTaskParms parms)
    throws TaskletException, RemoteException
  {
    super(parms, UserProfApp.TASKLET_NAME);
  }
  public void logException(Throwable throwable)
  {
    Trace.trace(TRACE_MASKT, "<> UserProfApp.logException()");

    new FrameworkLog(LOGINFO, USERPROF_APP_ERROR, throwable).log();
  }

}
