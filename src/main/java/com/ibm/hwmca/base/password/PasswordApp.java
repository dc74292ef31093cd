package com.ibm.hwmca.base.password;

import com.ibm.hwmca.base.userprof.UserProfErrorIds;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.rmi.RemoteException;

/*
 *====================================================================
 *
 *  This main class represents an application which uses the
 *  presentation task framework in order to run the password tasklet.
 *
 */
public class PasswordApp extends PanelTask implements UserProfErrorIds {
	// Define IDs to be used for trace and logging.
	private static final String TASKLET_NAME = "com.ibm.hwmca.base.password.PasswordTasklet";
	private static final String TRACE_MASKF = "HGRPBTSF";
	private static final String TRACE_MASKT = "HGRPBTST";
	private static final String TRACE_MASKD = "HGRPBTSD";

	/**
	 * Password application.
	 */
	public PasswordApp(PresentationTaskParms parms)
		throws TaskletException, RemoteException {
		// The tasklet is given as a fully qualified class name string. It has to match
		// PasswordTasklet's package and class name if that class is renamed or moved.
		super(parms, TASKLET_NAME);
	}//End PasswordApp(PresentationTaskParms parms)

	/**
	 * Logs the Throwable object (typically an Exception object)
	 * passed into this application.
	 */
	public void logException(Throwable e) {
		Trace.trace(TRACE_MASKT, "<> PasswordApp.logException()");
		// LOGINFO is used unqualified because this class implements UserProfErrorIds. The whole
		// Throwable is handed to the log entry.
		FrameworkLog excLog = new FrameworkLog(LOGINFO,
			USERPROF_APP_ERROR, e);
		excLog.log();
	}//End public void logException(Throwable e)
}
