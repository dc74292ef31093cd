/*
 * Runs a service action as a rule-driven state machine. The file-based entry parses a rules file
 * into a Context, attaches the caller's user map, and makes sure the map holds an SD service data
 * container. It also publishes the context under STS_CONTEXT for the run and restores the previous
 * value afterwards, so nested runs stack. The Context-based entry asks an Engine which rules are
 * true, requires exactly one, fires its effector and then shifts the state variables. It stops on
 * the EXIT state or when no rule is true. The first exception shows an error dialog, sets the
 * overall status to NEW_PROBLEM_DETECTED and re-enters the loop; a second exception ends the run.
 */
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndEditBoxDataBean;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Engine;
import com.ibm.hwmca.fw.service.statetransition.Result;
import com.ibm.hwmca.fw.service.statetransition.StateTransitionSupport;
import com.ibm.hwmca.fw.service.statetransition.StateTransitionSupportException;
import com.ibm.hwmca.fw.service.statetransition.Variable;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.panel.PBCommonGenericMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceActionStateEngine {
	private static final String TRACE_MASKT = "XRVSASET";
	private static final String TRACE_MASKF = "XRVSASEF";
	private static final String TRACE_MASKD = "XRVSASED"; // for exception
	// tracing

	private ServiceActionStateEngine() {
	}

	/**
	 * parentUserData must be non-null. The previous STS_CONTEXT is captured first so that it can
	 * be put back on both the normal and the failing path.
	 */
	public static void fire(File rulesFile, Context parentContext, Map parentUserData) throws ServiceActionException {
		Context previousContext = (Context)(parentUserData.get("STS_CONTEXT"));

		try {
			Trace.trace(TRACE_MASKT,
									"-> ServiceActionStateEngine.fire( File=" +
									rulesFile + ", parentContext, Map )");
			Context context = StateTransitionSupport.parseRules(rulesFile,
																									parentContext);
			Trace.trace(TRACE_MASKF,
									"ServiceActionStateEngine.fire got the context");
			// The caller's map is attached by reference, so effectors and the caller share the
			// same entries.
			context.setUserData(parentUserData);
			// An existing SD is reused, so nested runs on the same map share one service data
			// container.
			if (parentUserData.get(SD.KEY_SERVICE_DATA) == null) {
				Trace.trace(TRACE_MASKD,
									"ServiceActionStateEngine.fire setting up service data container");
				SD serviceData = new SD();
				parentUserData.put(SD.KEY_SERVICE_DATA, serviceData); // Put the SD into the map
			} else {
				Trace.trace(TRACE_MASKD,
									"ServiceActionStateEngine.fire service data previously set in user map - using it");
			}
			parentUserData.put("STS_CONTEXT", context);
			fire(context);
		} catch (Exception e) {
			parentUserData.put("STS_CONTEXT", previousContext);

			Trace.trace(TRACE_MASKT, "<-! ServiceActionStateEngine.fire Exception caught: " + e);
			Trace.trace(TRACE_MASKT, e);

			if (e instanceof ServiceActionException) {
				throw (ServiceActionException) e;
			}
			// A ServiceActionException is rethrown unchanged; any other exception is wrapped once.
			throw new ServiceActionException(e);
		}

		parentUserData.put("STS_CONTEXT", previousContext);
		Trace.trace(TRACE_MASKT, "<- ServiceActionStateEngine.fire( File[], parentContext, Map )");

	}

	public static void fire(File rulesFile, Map parentUserData) throws ServiceActionException {
		Trace.trace(TRACE_MASKT,
								"-> ServiceActionStateEngine.fire( File=" +
								rulesFile + ", Map )");
		fire(rulesFile, null, parentUserData);
		Trace.trace(TRACE_MASKT,
							"<- ServiceActionStateEngine.fire( File[], Map )");
	}

	/**
	 * Loops until the EXIT rule has fired, no rule is true, or a second exception occurs.
	 */
	public static void fire(Context context) throws ServiceActionException {
		Trace.trace(TRACE_MASKT, "-> ServiceActionStateEngine.fire( Context )");

		String currentStateName = "**NOT SET**";
		// errorpass is never reset, so only one recovery pass is allowed per call, even if states
		// succeed in between.
		boolean done = false, errorpass = false;
		Engine engine = StateTransitionSupport.createEngine();

		while (!done) {
			try {
				List results = engine.fire(context);
				Result result = null;

				Trace.trace(TRACE_MASKF,
										"ServiceActionStateEngine: results:[" +
										results + "]");

				// Don't allow more than one true rule
				if (results.size() > 1) {
					// The message joins the rule names with slashes; for example, true rules A and
					// B give "/A/B/". The exception is caught by this loop's own handler and takes
					// the recovery path.
					String trueRules = "/";
					Iterator it = results.iterator();
					while (it.hasNext()) {
						String ruleName= ((Result) it.next()).getRuleName();
						trueRules = trueRules + ruleName + "/"; 
					}
					Trace.trace(TRACE_MASKF,
									"ServiceActionStateEngine: multiple " +
									"repair rules true: " +
									trueRules);
					PETrace.petrace(context.getUserData(),
							"multiple repair rules true: " +
							trueRules);
					throw new ServiceActionException(
							"ERROR: multiple repair rules true: " +
							trueRules);
				} else {
					// The run ends normally here, just as it does after EXIT.
					if(results.size() == 0) {
						Trace
								.trace(TRACE_MASKF,
										"ServiceActionStateEngine: ERROR: NO rules returned true");
						PETrace.petrace(context.getUserData(),
								"ERROR: NO rules returned true - exiting state loop");
						done = true;
					} else {
						result = (Result) results.get(0);
						currentStateName = result.getRuleName();

						PETrace.petrace(context.getUserData(), "new state " + currentStateName + ", firing effector");
						Trace.trace(TRACE_MASKF, "!!! FIRING EFFECTOR for TRUE RULE: " + currentStateName);
						Map userData = context.getUserData();
						Trace.trace(TRACE_MASKT, "ServiceActionStateEngine stashing currentState=" + currentStateName);
						// The state name is stored before the effector runs so the effector can
						// read which state it is in.
						if (userData != null) {
							userData.put(SD.CURRENT_STATE_VARIABLE, currentStateName);
						}
							result.fireEffector(context);

						PETrace.petrace(context.getUserData(),
								"effector for state " + currentStateName +
								" complete without exceptions");
						Trace.trace(TRACE_MASKF,
									"!!! EFFECTOR COMPLETE for TRUE RULE: " +
									currentStateName);

						// If the rules fired state X and now fire Y, the previous-state variable
						// becomes X and the current-state variable becomes Y. Both variables must
						// exist in the context; otherwise the failure takes the recovery path.
						Variable currentStateVariable = context.getVariable(SD.CURRENT_STATE_VARIABLE);
						Variable previousStateVariable = context.getVariable(SD.PREVIOUS_STATE_VARIABLE);
						previousStateVariable.setValue(currentStateVariable.getValue());
						String currentState = result.getRuleName();
						currentStateVariable.setValue(currentState);

						// The check runs after the EXIT rule's effector, so that effector always
						// executes.
						if (currentState.equals(SD.EXIT)) {
							done = true;
						}
					}
				}
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "ServiceActionStateEngine.fire exception caught: " + e);
				Trace.trace(TRACE_MASKF,e);
				PETrace.petrace(context.getUserData(), "exception caught processing state: " + currentStateName);
				PETrace.petrace(context.getUserData(), e);
				// A failure during the recovery pass leaves the loop, wrapped like on the
				// file-based path.
				if (errorpass) {
					Trace.trace(TRACE_MASKT,
											"<-! ServiceActionStateEngine.fire exception on error recovery path");

					if (e instanceof ServiceActionException) {
						throw (ServiceActionException) e;
					}
					throw new ServiceActionException(e);
				}

				Map userData = context.getUserData();
				if (userData != null) {
					GenericGui guiHandle = (GenericGui)(userData.get("DISPLAY_HANDLE"));
					if (guiHandle != null) {
						// display the stack trace to the user

						// bring up an error dialog with exception detail
						Throwable currentException = e;
						// Walks the cause chain, and each throwable adds a numbered section with
						// its message, its stack frames and a separator line. For example, an
						// exception with one cause yields sections 0 and 1.
						String debugMessage = "";
						int jii = 0;
						while(true) {
							StackTraceElement[] stackTrace = currentException.getStackTrace();
							if (stackTrace != null) {
								debugMessage = debugMessage + "Exception text(" + jii++ + "):" + currentException.getMessage() + "\n";
								for(int aii = 0; aii < stackTrace.length; ++aii) {
									debugMessage = debugMessage + stackTrace[aii].toString() + "\n";
								}
								debugMessage = debugMessage + "---------------------------------\n";
							}
							currentException = currentException.getCause();
							if (currentException == null)
								break;
						}
						TextAndEditBoxDataBean exceptionDialogBean =
										new PBCommonGenericMessage();
						exceptionDialogBean.setEditBoxText(debugMessage);
						Map displayMap = new HashMap();
						displayMap.put("message", "Error detected");
						exceptionDialogBean.setText("An unexpected error has been detected.");
						exceptionDialogBean.setDataMap(displayMap);
						// A failure to show the dialog is only traced, so recovery continues.
						try {
							guiHandle.replace(
								"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
								exceptionDialogBean.getTemplateName(),
								exceptionDialogBean,
								userData);
						} catch(Exception toss) {
							// bury this exception
							Trace.trace(TRACE_MASKF,
									"ServiceActionStateEngine.fire exception displaying dialog - ignoring it");
							Trace.trace(TRACE_MASKF,toss);
						}
					} else {
						Trace.trace(TRACE_MASKT,
												"ServiceActionStateEngine.fire exception caught, but no GUI available to show stack trace");
					}
				} else {
					Trace.trace(TRACE_MASKT,
											"ServiceActionStateEngine.fire exception caught, but no global data map available (can't" +
											" show stack trace)");
				}

				// remember that we are on the error recovery path
				errorpass = true;
				// set the overall status variable to NEW_PROBLEM_DETECTED

				Variable overallStatus = context.getVariable(SD.OVERALL_STATUS_VARIABLE);
				// The next engine pass sees OVERALL_STATUS as NEW_PROBLEM_DETECTED. If the
				// variable is absent, the rules are re-evaluated with the context as it stands.
				if (overallStatus != null) {
					try {
						overallStatus.setValue(SD.NEW_PROBLEM_DETECTED);
					} catch (StateTransitionSupportException ste) {
						Trace.trace(TRACE_MASKT,
												"<-! ServiceActionStateEngine.fire unable to set OVERALL_STATUS" +
												"=NEW_PROBLEM_DETECTED. Exception caught: " + ste);
						// Thrown from inside the handler, so it leaves the loop at once without
						// another pass.
						throw new ServiceActionException(
							"unable to set OVERALL_STATUS" +
							"=NEW_PROBLEM_DETECTED. Exception caught: " + ste);
					}
				}

				// now go back in and go around the loop again
				Trace.trace(TRACE_MASKF,
										"ServiceActionStateEngine.fire redriving loop with OVERALL_STATUS" +
										"=NEW_PROBLEM_DETECTED");
				continue;
			}
		}

		Trace.trace(TRACE_MASKT, "<- ServiceActionStateEngine.fire( Context )");
	}
}
