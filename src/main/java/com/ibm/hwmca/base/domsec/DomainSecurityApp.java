/*
 * Starts the domain security task as a panel task: the constructor hands the presentation
 * parameters and the tasklet class name to PanelTask, and logException() reports failures to trace
 * and to the framework log.
 */
package com.ibm.hwmca.base.domsec;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class DomainSecurityApp
    extends PanelTask
    implements DomainSecurityIds
{
    //
    //----- Keywords for automated tracing
    //
    private static final String TRACE_MASKT =  "HACADSAT";
    private static final String TRACE_MASKF =  "HACADSAF";
    private static final String TRACE_MASKD =  "HACADSAD";

    //
    //----- Class data members
    //
    private static String tasklet =
        "com.ibm.hwmca.base.domsec.DomainSecurityTasklet";

    /**
     * Any TaskletException thrown by the superclass constructor propagates to the caller.
     */
    public DomainSecurityApp(PresentationTaskParms parms)
        throws TaskletException
    {
        // Super constructor
        super(parms, tasklet);

	Trace.trace(TRACE_MASKT,"<> DomainSecurityApp.DomainSecurityApp("
		    + parms + ")");

    }

    public void logException(Throwable throwable)
    {
	Trace.trace(TRACE_MASKT,"-> DomainSecurityApp.logException("
		    + throwable + ")");
        Trace.trace(TRACE_MASKF, throwable);

	// Logs under the inherited logInfo with the DS_APP_MAIN_ERROR code from DomainSecurityIds,
	// after the throwable itself has been traced under the F mask.
	new FrameworkLog
	(
            logInfo,
            DS_APP_MAIN_ERROR,
            throwable
        ).log();

	Trace.trace(TRACE_MASKT,"<- DomainSecurityApp.logException()");
    }

}
