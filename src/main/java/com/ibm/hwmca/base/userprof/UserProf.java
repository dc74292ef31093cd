/*
 * Presentation task that hands its parameters and the tasklet's fully qualified class name to the
 * PanelTask base; logException discards whatever it receives.
 */
package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

public class UserProf extends PanelTask
{
  public UserProf(PresentationTaskParms parms)
    throws TaskletException, RemoteException
  {
    super(parms, "com.ibm.hwmca.base.userprof.UserProfTasklet");
  }
  public void logException( java.lang.Throwable exception )
  {
  }
}
