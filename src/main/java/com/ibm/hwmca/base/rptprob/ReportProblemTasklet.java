/*
 * Serves the problem-reporting panel through its life cycle. The initial request caches the task
 * parameters and opens ReportProblemPanel with a new ReportProblemBean. A disposed request ends
 * the tasklet. Any other request is a bean event: its name comes from the "event" entry, or from
 * "menuevent" when that entry is null. For RequestServiceButton, the tasklet creates a problem on
 * the console system through a ProblemFactory, fills it in, opens it with the ProblemManager and
 * shows an information message. Failures are traced only.
 */
package com.ibm.hwmca.base.rptprob;

import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.target.TargetedTasklet;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.ui.framework.TaskActionEvent;

import java.beans.PropertyVetoException;

/**
 * Problem reporting panel tasklet.
 */

public class ReportProblemTasklet extends TargetedTasklet {

	/** Trace masks */
	private static final String TRACE_MASKT = "HRPPTSKT";
	private static final String TRACE_MASKF = "HRPPTSKF";
	private static final String TRACE_MASKD = "HRPPTSKD";

	/**
	 * Set, with locTargets and uContext, only when the initial request is handled.
	 */
	private PresentationTaskParms myPTP;
	private ObjectId[] locTargets;
	private UserContext uContext;
	private boolean isVPD = false;
	
	/**
	 * @see com.ibm.hwmca.fw.tasklet.Tasklet#logException(java.lang.Throwable)
	 */
	public void logException(Throwable throwable) {
	}
	
	/**
	 * Handles requests to service panels
	 * @param request
	 * @param response
	 * @throws TaskletException
	 */
	 
	public void service(
		PanelTaskletRequest request,
		PanelTaskletResponse response)
		throws TaskletException {
		Trace.trace(TRACE_MASKT, ">> service: ");

		// First request for this panel: take the task parameters and place the panel content.
		if (request.isInitialRequest()) { // open panel content
			// initial setup
			myPTP = getPresentationTaskParms();
			uContext = myPTP.getUserContext();
			locTargets = myPTP.getTargetIds();

			ReportProblemBean databean = new ReportProblemBean();
			// Resource bundle and panel name select the panel layout, and the new bean serves as
			// its data.
			response.replace(
				"com.ibm.hwmca.base.rptprob.res.ReportProblemRes",
				"ReportProblemPanel",
				databean);
		} else if (request.isDisposed()) { // close panel content
			// The panel was closed, so the tasklet ends instead of answering with noAction.
			response.terminate();
		} else { // handle bean events
			String eventname;
			TaskActionEvent event =
				(TaskActionEvent) request.getData("event");
			if (event == null) {
				// Requests without a TaskActionEvent carry the event name under "menuevent".
				eventname = (String) request.getData("menuevent");
			} else {
				eventname = event.getElementName();
			}
			if (eventname.equals("RequestServiceButton")) {
				try {
					Trace.trace(TRACE_MASKT, "Sending problem");
					String description = (String) request.getData("desc");

					// The console system looked up through this domain is both the factory source
					// and the target of the new problem.
					ConsoleAnalysisDomain cad =
						(ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
					ConsoleSystem consoleSystem = cad.getConsoleSystem();
					ProblemFactory pf =
						(ProblemFactory) ServiceInterfaces.getFactory(
							consoleSystem,
							"ProblemFactory");
					// The bean stores its toggle here, so true gives a "DumpProblem" and false
					// gives a "ConsoleProblem".
					Boolean isAuto = (Boolean) request.getData("auto");
					Problem problem = null;
					if (isAuto.booleanValue()) {
						//Create an Auto problem
						problem =
							pf.createProblem(consoleSystem, "DumpProblem");
					} else {
						//Create a manual problem
						problem =
							pf.createProblem(consoleSystem, "ConsoleProblem");
					}
					// Only CommonProblem instances are marked manually initiated and given the
					// user's description; other Problem types are opened without them.
					if (problem instanceof CommonProblem) {
						((CommonProblem) problem).setManuallyInitiated(true);
					}
					if (problem instanceof CommonProblem) {
						((CommonProblem) problem).setCustomerDescription(description);
					}

					ProblemManager problemManager = ProblemManager.getProblemManager();
					// The problem is opened before the message is shown, so if open throws, the
					// user sees no confirmation.
					problemManager.open(problem);

					// An information box with only an OK button tells the user the problem was
					// reported.
					this.showMessageBox(
						true,
						new LocalizableText(
							BaseTextBundle.getBundleName(),
							"reptprob.general.title"),
						new BaseMessageText(
							"XPA7020"),
						MsgType.INFORMATION_MESSAGE,
						new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
				} catch (HException hexc) {
					// Each failure, including any other Exception, is only traced; the user gets
					// no error message and the request still ends with noAction.
					Trace.trace(TRACE_MASKT, hexc);
				} catch (PropertyVetoException pvexc) {
					Trace.trace(TRACE_MASKT, pvexc);
				} catch (Exception exc) {
					Trace.trace(TRACE_MASKT, exc);
				}
			}
			Trace.trace(TRACE_MASKT, "<< service: ");
			// Every bean event, including unrecognized names, is answered with noAction.
			response.noAction();
		}
	}

}
