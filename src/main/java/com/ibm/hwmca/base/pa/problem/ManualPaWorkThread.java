/*
 * Runs manual problem analysis requests on a work thread by dispatching on the request type of a
 * ManualPaWorkRequest and handing the call to a ManualPaServiceDataProvider. The provider is given
 * the request's ReportListener, through which results come back. Types 1 and 2 find the provider
 * through the first target's interface implementation, while types 3 to 5 take the provider stored
 * in the request. When types 1, 2, 4 or 5 find no provider, a FAIL ListReport goes to the listener
 * and then an HException is thrown. workCompleted is the WorkListener side and only traces any
 * exception the work ended with.
 */
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.base.pa.util.ErrorListElement;
import com.ibm.hwmca.base.pa.util.ListReport;
import com.ibm.hwmca.base.pa.util.ManualPaSummaryElement;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.interfaces.ManualPaServiceDataProvider;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;

/**
 * Class Description:
 * 
 * Performs manual problem analysis work requests and forwards them
 * to the service data provider.
 */
public class ManualPaWorkThread implements WorkPerformer, WorkListener {

	private static final String TRACE_MASKT = "XPAMWT T";
	private static final String TRACE_MASKF = "XPAMWT F";
	private static final String TRACE_MASKD = "XPAMWT D";

	private static final boolean UNIT_TEST = true;

	private static final String INTERFACE_NAME = "com.ibm.hwmca.fw.interfaces.ServiceDataProvider";

	private ReportListener _listener;
	private UserContext _userContext;

	public ManualPaWorkThread() {

		Trace.trace(TRACE_MASKD, "<--> ManualPaWorkThread.Ctor");
	}

	// interface for WorkPerformer
    public Object performWork(Object parms) throws Throwable {
        Trace.trace(TRACE_MASKD, "--> performWork (Thread)");
        // Anything other than a ManualPaWorkRequest, null included, ends in the
        // IllegalArgumentException of the else branch. On every path that doesn't throw,
        // performWork returns null, so results travel only through the listener.
        if (parms instanceof ManualPaWorkRequest) {
            ManualPaWorkRequest workRequest =
                (ManualPaWorkRequest) parms;
				Trace.trace(TRACE_MASKD, "got a good parms"); 
			// The trace texts name the types: 1 error list, 2 summary of all targets, 3 summary
			// list for one error, 4 analysis bean, 5 service request, 6 trace. Any other value
			// throws IllegalArgumentException.
			switch (workRequest.getRequestType()) {
				case 1 :
					{
						Trace.trace(TRACE_MASKD, "GET_ERROR_LIST");
						// At this point we can call the implementation...

						ManagedObject[] objectArray = workRequest.getTargetArray();
						// The target array must hold at least one element: only objectArray[0] is
						// asked for the provider, while the whole array is passed on.
						Trace.trace(TRACE_MASKD, 
									"objectArray length = " + objectArray.length);

						ManualPaServiceDataProvider sdp = (ManualPaServiceDataProvider)
													objectArray[0].getInterfaceImpl(ManualPaServiceDataProvider.class);
						// The listener is notified before the throw because the HException goes to
						// the caller of performWork, not to the listener waiting on the report.
						if (sdp == null) {
							Trace.trace(TRACE_MASKF, "couldn't find the interface");	
							// fail
							ListReport compReport = new ListReport();
							compReport.setCompletionCode(CompletionReportCode.FAIL);
							
							Trace.trace(TRACE_MASKD, "Build the completion report");
							ReportListener listener = workRequest.getReportListener();
							if (listener != null) {
								Trace.trace(TRACE_MASKD, "call the finished method on " + listener);  
								listener.finished(compReport);
							}
							Trace.trace(TRACE_MASKD, "Throw an exception");
							throw new HException("Couldn't find the interface");								
						}

						// forward the work
						Trace.trace(TRACE_MASKD, "call the sdp");
						// The request's listener is passed straight through, so results arrive
						// through it rather than as a return value of this call.
						sdp.getErrorList(objectArray, workRequest.getReportListener());
						Trace.trace(TRACE_MASKD, "sdp call complete");

						break;
					}
				case 2 :
					{
						Trace.trace(TRACE_MASKD, "GET_SUMMARY_ALL");
						// At this point we can call the implementation...
											
						ManagedObject[] objectArray = workRequest.getTargetArray();
						Trace.trace(TRACE_MASKD, 
									"objectArray length = " + objectArray.length);
											
						// Same provider lookup and failure handling as type 1; only the provider
						// method called differs.
						ManualPaServiceDataProvider sdp = (ManualPaServiceDataProvider)
													objectArray[0].getInterfaceImpl(ManualPaServiceDataProvider.class);
						if (sdp == null) {
							Trace.trace(TRACE_MASKF, "couldn't find the interface");	
							// fail
							ListReport compReport = new ListReport();
							compReport.setCompletionCode(CompletionReportCode.FAIL);
									
							Trace.trace(TRACE_MASKD, "Build the completion report");
							ReportListener listener = workRequest.getReportListener();
							if (listener != null) {
								Trace.trace(TRACE_MASKD, "call the finished method on " + listener);  
								listener.finished(compReport);
							}
							Trace.trace(TRACE_MASKD, "Throw an exception");
							throw new HException("Couldn't find the interface");								
						}
											
						// forward the work
						Trace.trace(TRACE_MASKD, "call the sdp");
						sdp.getSummaryAll(objectArray, workRequest.getReportListener());
						Trace.trace(TRACE_MASKD, "sdp call complete");

						break;
					}
				case 3 :
					{
						Trace.trace(TRACE_MASKD, "GET_SUMMARY_LIST");
						// The request parameter must be an ErrorListElement for this type,
						// otherwise the cast throws ClassCastException.
						ErrorListElement element = 
							(ErrorListElement)workRequest.getParameter();
						// Unlike types 4 and 5, this case uses the provider from the request
						// without a null check.
						ManualPaServiceDataProvider sdp =
							workRequest.getSDP();
						ReportListener listener = workRequest.getReportListener();
						Trace.trace(TRACE_MASKD, 
									"listener is" + listener);
						// call the sdp
						sdp.getSummaryList(element, listener);
						Trace.trace(TRACE_MASKD, "sdp call complete");
					}
					break;
				case 4 :
					{
						Trace.trace(TRACE_MASKD, "GET_ANALYSIS_BEAN");
						// Types 4 and 5 expect a ManualPaSummaryElement parameter and handle a
						// null provider the same way types 1 and 2 do.
						ManualPaSummaryElement manPaElement = 
							(ManualPaSummaryElement)workRequest.getParameter();
						ManualPaServiceDataProvider sdp = 
							workRequest.getSDP();
						if (sdp == null) {
							Trace.trace(TRACE_MASKD, "got a null sdp");
							ListReport compReport = new ListReport();
							compReport.setCompletionCode(CompletionReportCode.FAIL);
							if (workRequest.getReportListener() != null) {
								workRequest.getReportListener().finished(compReport);
							}
							throw new HException("Couldn't find the interface");
						} else {
							Trace.trace(TRACE_MASKD, "got a good sdp");
						}
						ReportListener listener = 
							workRequest.getReportListener();				
						Trace.trace(TRACE_MASKD, 
									"listener is" + listener); 
						sdp.getAnalysisBean(manPaElement, listener);
						Trace.trace("XPAMWT D", "back from sdp call");
					}
					break;
				// This case has no braces, so its locals live in the scope of the switch; a later
				// unbraced case that declared sdp, listener or manPaElement would clash with them.
				case 5 :
						Trace.trace(TRACE_MASKD, "REQUEST_SERVICE");
						ManualPaSummaryElement manPaElement = 
							(ManualPaSummaryElement)workRequest.getParameter();
						ManualPaServiceDataProvider sdp = 
							workRequest.getSDP();
						if (sdp == null) {
							Trace.trace(TRACE_MASKD, "got a null sdp");
							ListReport compReport = new ListReport();
							compReport.setCompletionCode(CompletionReportCode.FAIL);
							if (workRequest.getReportListener() != null) {
								workRequest.getReportListener().finished(compReport);
							}
							throw new HException("Couldn't find the interface");
						} else {
							Trace.trace(TRACE_MASKD, "got a good sdp");
						}
						ReportListener listener = 
							workRequest.getReportListener();				
						Trace.trace(TRACE_MASKD, 
									"listener is" + listener); 
						sdp.getService(manPaElement, listener);
						Trace.trace(TRACE_MASKD, "back from sdp call");
					break;
				// Type 6 is accepted but does nothing, so performWork returns null without calling
				// any provider or listener.
				case 6 :
					Trace.trace(TRACE_MASKD, "GET_TRACE");
					// not yet implemented
					break;
				default :
					Trace.trace(TRACE_MASKF, "Default work request. Throw exception");
					Trace.trace(TRACE_MASKD, "<-- performWork (Thread)");
					throw new IllegalArgumentException();
			} // end switch
		} else {
				Trace.trace(TRACE_MASKF, "Null parms object! Exception!");
				Trace.trace(TRACE_MASKD, "<-- performWork (Thread)");
				throw new IllegalArgumentException();
		}
		Trace.trace(TRACE_MASKD, "<-- performWork (Thread)");
		return null;
	}

	// interface for WorkListener
	public void workCompleted(WorkEvent ev) {
		// handle exceptions here
		if (ev.hasException()) {
			// The exception is wrapped in HException only to build the trace text; nothing is
			// rethrown or reported to a listener.
			Trace.trace(TRACE_MASKF, "work completed with exception: " + new HException(
				ev.getException()));
		}
		}
}
