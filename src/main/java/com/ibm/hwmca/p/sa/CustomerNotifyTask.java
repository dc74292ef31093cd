package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

/**
 * <p>Fronts the Customer Notification SNMP Agent settings GUI.</p>
 * 
 */
public class CustomerNotifyTask extends PanelTask {

	private static final String TRACE_MASKT = "SASNMPTT";
	private static final String TRACE_MASKF = "SASNMPTF";	
	private static final String TRACE_MASKD = "SASNMPTD";

    /**
     * Constructs this Swing Task with the specified parameters.
     * 
     */
    public CustomerNotifyTask(PresentationTaskParms taskParms)
        throws RemoteException, TaskletException 
	{
		// The tasklet is named by a string, so renaming or moving CustomerNotifyTasklet breaks
		// this link with no compile error.
		super(taskParms, "com.ibm.hwmca.p.sa.CustomerNotifyTasklet");
    }

    /**
     * Ignores any <code>Throwable</code>s which occur during the task.
     * @param throwable a <code>Throwable</code>.
     */
    public void logException(Throwable throwable) {
    }
}
