package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

/** 
 * This type is the PanelTask implementation for customer notification e-mail.
 * It's role is to set context; see PanelTasklet for more details.
 */

public class CustomerNotifyEmailTask extends PanelTask
{
    public CustomerNotifyEmailTask(PresentationTaskParms parms)
        throws TaskletException, RemoteException
    {
        // The tasklet is named by its fully qualified class name as a string, so renaming or
        // moving that class must update this.
        super(parms, "com.ibm.hwmca.p.sa.CustomerNotifyEmailTasklet");

    } // end CustomerNotifyEmailTask


    /**
     * Does nothing, so exceptions passed here are dropped.
     */
    public void logException(Throwable e)
    {
    
    } // end logException

} // end CustomerNotifyEmailTask
