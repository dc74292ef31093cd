package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.pa.problem.FruFilter;
import com.ibm.hwmca.base.pa.problem.FruFilterReplaceDate;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.sas.CredentialResult;
import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.rsf.PICredentials;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for the service agent: they run external programs, look up problems and
 * credentials, and queue transmit operations on the local HMC scheduler.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {
	
	////////////////////////////////////////////////////////////////////////////
	public static ESAvpdfsResult runSaVPDFS(String cmdString) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] runSaVPDFS");
		ESAvpdfsResult vpdfsResult = new ESAvpdfsResult();
		vpdfsResult.rc = 0;
		try {
			// Start the VPD collector routine
			Process pid = RootProcess.startProgram("saVPDFS " + cmdString);
			if (pid != null) {
				InputStream ips = pid.getInputStream();

				// wait for program to complete
				vpdfsResult.rc = pid.waitFor();
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] saVPDFS rc: " + vpdfsResult.rc);

				byte[] b = new byte[255];
				// read stdout as a string
				String buffer = "";
				if (ips != null) {
					// The output is read in chunks of up to 255 bytes, decoded as US-ASCII, until
					// read returns no more bytes.
					int bytesRead = ips.read(b);
					while (bytesRead > 0) {
						buffer += new String(b, 0, bytesRead,"US-ASCII");
						bytesRead = ips.read(b);
					}
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] saVPDFS buffer: " + buffer);
					// Whitespace-only output leaves vpdfsResult.vpdfsResult unset.
					if (buffer.trim().length() > 0) {
						// grab the result from stdout
						vpdfsResult.vpdfsResult = buffer.trim();
						Trace.trace(
								"ESA    F",
								"[ServiceAgentUtils]"
										+ " vpdfsResult.vpdfsResult: "
										+ vpdfsResult.vpdfsResult);
					} else {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] buffer was empty");
					}
				} else {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] ips was null");
				}
			} else {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] pid was null");
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] got an exception");
			Trace.trace("ESA    F", e);
		}
		return vpdfsResult;
	}
	
	////////////////////////////////////////////////////////////////////////////
	public static Problem getFruPreviousProblem(String fru, Problem problem,
			PASystem failingSystem) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getFruPreviousProblem");

		Problem returnProblem = null;
		try {
			// Get the ProblemManager
			ProblemManager pm = ProblemManager.getProblemManager();
			List problems = pm.filter(new FruFilter(fru, problem,
					failingSystem));
			if (problems.size() > 0) {
				returnProblem = (Problem) problems.get(0);
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] PM exception");
			Trace.trace("ESA    F", e);
		}
		return returnProblem;
	}

	////////////////////////////////////////////////////////////////////////////
	public static long getFruReplacedTimeStamp(String fru,
			Problem problem, PASystem failingSystem) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getFruPreviousReplaceDate");
		
		long fruReplacedTimeStamp = 0;
		CommonProblem returnProblem = null;
		try {
			// Get the ProblemManager
			ProblemManager pm = ProblemManager.getProblemManager();
			List problems = pm.filter(new FruFilterReplaceDate(fru,
					problem, failingSystem));
			if (problems.size() > 0) {
				returnProblem = (CommonProblem) problems.get(0);

				// check if this is the right problem or has it not yet
				// been replaced?
				List parts = returnProblem.getParts();
				if (parts != null) {
					Trace.trace("ESA    F",
							"parts.size() = " + parts.size());
					for (int i = 0; i < parts.size(); i++) {
						CommonPaFru paFru = (CommonPaFru) parts.get(i);
						Trace.trace("ESA    F",
								"paFru.getPartNumber[" + paFru.getPartNumber() + "]");
						// Parts whose time stamp is 0 or negative are treated as not yet replaced
						// and skipped.
						if (fru.equals(paFru.getPartNumber())
								&& paFru.getReplacedTimeStamp() > 0) {
							Trace.trace("ESA    F",
									"got a match on fru and ReplacedTimeStamp");
							fruReplacedTimeStamp = paFru.getReplacedTimeStamp();
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] PM exception");
			Trace.trace("ESA    F", e);
		}
		return fruReplacedTimeStamp;
	}

	////////////////////////////////////////////////////////////////////////////
	public static int closeProblemEvents(PIProblem theProblem) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] closeProblemEvents");
		
		byte block = 3;
		Log theLog = null;
		theLog = new Log((byte) -86, (byte) -45, (short) 0,
				"SaCloseSael", null, null, null, null);
		theLog.add((byte) 3, theProblem.toString());
		int rc = 0;

		// collect the SAEL data events of the problem
		ArrayList dataEvents = new ArrayList();
		CommonDataEvent dataEvent = theProblem.getPrimaryDataEvent();
		// The primary event comes first, followed by the secondary events in list order; only
		// SaelDataEvent instances are kept.
		if (dataEvent != null && dataEvent instanceof SaelDataEvent) {
			dataEvents.add(dataEvent);
		}
		
		List secDataEvents = theProblem.getSecondaryDataEventList();
		if (secDataEvents != null) {
			for (int idx = 0; idx < secDataEvents.size(); idx++) {
				Object event = secDataEvents.get(idx);
				if (event instanceof SaelDataEvent) {
					dataEvents.add(event);
				}
			}
		}

		if (dataEvents.size() > 0) {
			for (int idx = 0; idx < dataEvents.size(); idx++) {
				Object event = dataEvents.get(idx);
				PASystem system = null;
				if (event instanceof SaelDataEvent) {
					SaelDataEvent saelEvent = (SaelDataEvent) event;
					system = saelEvent.getFailingEnclosureSystem();
					// An event with no failing enclosure system cannot be addressed, so it is
					// logged and skipped.
					if (system != null) {
						try {
							// parameters that mark the SAEL entry as closed
							String parmsToInvokeWith =
								"IBM.Sfp::::updateStatus::" +
								"Action::\"Closed\"::" +
								"MTypeModel::\"" + system.getMachineType() + "-" +
								system.getMachineModel() + "\"::"+
								"MSerial::\"" + system.getMachineSerial() +
								"\"::PartitionID::\"" + saelEvent.getPartitionID() + "\"::" +
								"ErrLogSeqNum::" + Long.toString(saelEvent.getSeqNum()) +
								"::PlatformLogID::" + Integer.toString(saelEvent.getPlatformLogID()) +
								"::ErrLogLabel::\"" + saelEvent.getErrorLogLabel() + "\""; 

							Trace.trace("ESA    F",
									"[ServiceAgentUtils] close SAEL event: " + parmsToInvokeWith);
							// Block 3 already holds the problem text, so each entry added with
							// ++block lands in the next block (4, 5, ...) in the order processed.
							theLog.add(++block, parmsToInvokeWith);
							
							// The whole "::"-separated parameter string goes in as one array
							// element, with its quoted values left inside it.
							String[] cmdArray = {"runact-api", "-c", parmsToInvokeWith};

							// Start runact-api
							Process pid = RootProcess.startProgram(cmdArray);
							if (pid != null) {
								InputStream ips = pid.getInputStream();
								rc = pid.waitFor();
								Trace.trace("ESA    F",
										"[ServiceAgentUtils] runact-api rc: " + rc);
								// The output is only read and classified when runact-api exits
								// with 0. A non-zero exit is logged by its code alone.
								if (rc == 0) {
									byte[] b = new byte[255];
									String buffer = "";

									// read stdout as a string
									if (ips != null) {
										int bytesRead = ips.read(b);
										while (bytesRead > 0) {
											buffer += new String(b, 0,
													bytesRead, "US-ASCII");
											bytesRead = ips.read(b);
										}
										Trace.trace(
												"ESA    F",
												"[ServiceAgentUtils]"
														+ " runact-api buffer: "
														+ buffer);
										buffer = buffer.trim();
										String result = "";
										// The result text is chosen from the trailing digits of
										// the trimmed output; the full output is always appended
										// to the log entry.
										if (buffer.endsWith("0")) {
											result = "Success -> ";
										} else if (buffer.endsWith("22")) {
											result = "Invalid number of input parms -> ";
										} else if (buffer.endsWith("24")) {
											result = "Matching SAEL was not found -> ";
										} else {
											result = "Unknown result -> ";
										}
										theLog.add(++block, result + buffer);
									} else {
										Trace
												.trace(
														"ESA    F",
														"[ServiceAgentUtils]"
																+ " ips was null");
										theLog.add(++block, "ips was null");
									}
								} else {
									Trace
											.trace(
													"ESA    F",
													"[ServiceAgentUtils]"
															+ " non-zero rc from runact-api: "
															+ rc);
									theLog
											.add(
													++block,
													"non-zero rc from runact-api: "
															+ rc);
								}
							} else {
								Trace.trace("ESA    F",
										"[ServiceAgentUtils] pid was null");
								theLog.add(++block, "pid was null");
							}
						} catch (Exception e) {
							Trace.trace("ESA    F",
									"[ServiceAgentUtils] got an exception");
							Trace.trace("ESA    F", e);
						}
					} else {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] PASystem was null");
						theLog.add(++block, "PASystem was null");
					}
				}
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils]"
					+ " No SAEL events to process");
			theLog.add(++block, "No SAEL events to process");
		}

		// Write the log
		theLog.log();

		// Only the exit code of the last runact-api run is returned, so an earlier non-zero code
		// is overwritten by a later one. It stays 0 when there are no SAEL events, no run is
		// started, or an exception occurs.
		return rc;
	}

	////////////////////////////////////////////////////////////////////////////
	public static String getCecCredential(String machType, String machModel, String machSerial) {
		// Returns the machine id of the stored or newly obtained credential for the machine, or
		// null when there is no credential store, no credential, or an exception occurs.
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getCecCredential");

		int rc = 0;
		CredentialResult result = null;
		
		String cecCredential = null;

		// Get the credential store
		CredentialStore cstore = PICredentials.getCredentialStore();
		
		// The credential key is "type-model*serial", for example "AAAA-BBB*0000123".
		String Mtms = machType + "-" + machModel + "*" + machSerial;
		if (cstore != null) {
			try {
				SysInfo credential = CredentialUtils.getCredentials(Mtms,
						cstore);
				// If a credential could not be found
				if (credential == null) {
					// No stored credential exists for this machine, so a new one is requested and
					// the call waits for it. Null is returned when the request yields no result or
					// no credential.
					result = CredentialUtils
							.getNewCredentialsSynchronous(Mtms,
									cstore);
					if (result != null) {
						credential = result.getCredentials();
						if (credential != null) {
							cecCredential = credential.getMachineId();
						} else {
							Trace.trace(
									"ESA    F",
									"[ServiceAgentUtils] credential was null");
						}
					} else {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] result was null");
					}
				} else {
					// we already have the credential
					cecCredential = credential.getMachineId();
				}
			} catch (Exception e) {
				Trace
						.trace("ESA    F", "[ServiceAgentUtils]"
								+ " getCredentials exception");
				Trace.trace("ESA    F", "[ServiceAgentUtils]" + " "
						+ e);
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils]"
					+ " cstore was null");
		}
		return cecCredential;
	}

	////////////////////////////////////////////////////////////////////////////
	public static String getLocalCredential() {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getLocalCredential");

		int rc = 0;
		CredentialResult result = null;
		
		String localCredential = null;

		try {
			SysInfo credential = CredentialUtils
					.getLocalCredentials();
			// If a credential could not be found
			if (credential == null) {
				// Same path as getCecCredential, but for this console's own credential, with no
				// credential store involved.
				result = CredentialUtils
						.getNewLocalCredentialsSynchronous();
				if (result != null) {
					credential = result.getCredentials();
					if (credential != null) {
						localCredential = credential
								.getMachineId();
					} else {
						Trace.trace(
								"ESA    F",
								"[ServiceAgentUtils] credential was null");
					}
				} else {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] result was null");
				}
			} else {
				// we already have the credential
				localCredential = credential.getMachineId();
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] getLocalCredentials exception");
			Trace.trace("ESA    F",
					"[ServiceAgentUtils]" + " " + e);
		}
		return localCredential;
	}

	////////////////////////////////////////////////////////////////////////////
	public static ESAreportingMachInfo getReportingMachineInfo(PIProblem
			theProblem) {
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] -> getReportingMachineInfo");
		
		ESAreportingMachInfo rep = new ESAreportingMachInfo();
			// use owningSystem first
			if (theProblem.getOwningSystem() != null) {
				rep.machType = theProblem.getOwningSystem().getMachineType();
				rep.machModel = theProblem.getOwningSystem().getMachineModel();
				rep.machSerial = theProblem.getOwningSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used OwningSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			} else
				// then reportingRemoteMachineSystem
				if (theProblem.getReportingRemoteMachineSystem() != null) {
				rep.machType = theProblem.
					getReportingRemoteMachineSystem().getMachineType();
				rep.machModel = theProblem.
					getReportingRemoteMachineSystem().getMachineModel();
				rep.machSerial = theProblem.
					getReportingRemoteMachineSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used ReportingRemoteMachineSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			} else
				// then failingSystem
				if (theProblem.getFailingSystem() != null) {
				rep.machType = theProblem.getFailingSystem().getMachineType();
				rep.machModel = theProblem.getFailingSystem().getMachineModel();
				rep.machSerial = theProblem.getFailingSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used FailingSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			} else
				// then primaryAnalyzingConsoleSystem
				if (theProblem.getPrimaryAnalyzingConsoleSystem() != null) {
				rep.machType = theProblem.
					getPrimaryAnalyzingConsoleSystem().getMachineType();
				rep.machModel = theProblem.
					getPrimaryAnalyzingConsoleSystem().getMachineModel();
				rep.machSerial = theProblem.
					getPrimaryAnalyzingConsoleSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used PrimaryAnalyzingConsoleSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			}
		
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <- getReportingMachineInfo");
		return rep;
	}

	////////////////////////////////////////////////////////////////////////////
	public static void scheduleXmitVPD(String machType,
			String machModel, String machSerial) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitVPD");
		
		// schedule XmitVPD to run in 24 hours

		String sParm = "XmitVPD " + machType + " " + machModel + " " + machSerial;
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] ScheduledOperation options: "+sParm);

		ESAbatchXmitVPD xmitVPD = 
			new ESAbatchXmitVPD(machType, machModel, machSerial);
		
		try {
			// check if the XmitVPD schedulable already exists
			HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
			Schedulable operation = new ESAXmitServiceInfoSchedulable();
			OperationTarget target = HMC.getHMC();
			List listOfScheduledOps = scheduler.getScheduledOperations(target, 
					operation);
			
			boolean sendit = true;
			if (listOfScheduledOps != null) {
				for (int ix=0;ix<listOfScheduledOps.size();ix++) {
					ScheduledOperation so = 
						(ScheduledOperation) listOfScheduledOps.get(ix);
					Object xmitParms = so.getOperationParameters();
					if (xmitParms != null) {
						Trace.trace("ESA    F", 
								"[ServiceAgentUtils] sched objname: "+
								xmitParms.getClass().getName());
						// Matching relies on ESAbatchXmitVPD.equals, so a second request for the
						// same type, model and serial is not queued while one is pending.
						if (xmitVPD.equals(xmitParms)) {
							Trace.trace("ESA    F", 
								"[ServiceAgentUtils]" + 
								" Xmit VPD already scheduled: "+sParm);
							sendit = false;
							break;
						}
					} else {
						Trace.trace("ESA    F", 
								"[ServiceAgentUtils] no parms");
					}
				}
			}
			if (sendit) {
				Trace.trace("ESA    F", 
						"[ServiceAgentUtils] Schedule Xmit VPD: "+sParm);
				
				SimpleDateFormat df =
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
				String datetime = "";
				Date date = new Date();
				datetime = df.format(date);
				Trace.trace("ESA    F", 
					"[ServiceAgentUtils] current datetime: "+datetime);
				// 86400000 ms is 24 hours, so the run is set for one day from now. The formatted
				// date strings only feed the trace.
				date.setTime(date.getTime()+86400000);
				datetime = df.format(date);
				Trace.trace("ESA    F", 
					"[ServiceAgentUtils] scheduled datetime: "+datetime);
				
				// 1200000 ms is twenty minutes. This is a single run, unlike the repeating
				// schedule in scheduleXmitPMSched.
				Schedule schedule = new Schedule(date, 1200000/*twenty minutes*/, 1, 0);
				Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
				ScheduledOperation schedop = new ScheduledOperation(
						target, 
						newOperation,
						schedule, 
						xmitVPD);
				target.getScheduler().addScheduledOperation(schedop);
			}
		} catch (Throwable t) {
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitVPD");
	}

	////////////////////////////////////////////////////////////////////////////
	public static int scheduleXmitEED(ESAbatchEEDrequest eedRequest) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitEED");
		
		// The passive mode value is only traced here.
		String passiveMode = getFtpServerPassiveMode();
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> passive mode: " + passiveMode);
	
		int rc = 0;
		try {
			// schedule XmitEED to run immediately
			Calendar now = Calendar.getInstance();
			Schedule schedule = new Schedule(now.getTime(), 1200000/*twenty minutes*/, 1, 1);
			OperationTarget target = HMC.getHMC();
			Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
			ScheduledOperation schedop = new ScheduledOperation(
					target, 
					newOperation,
					schedule, 
					eedRequest);
			target.getScheduler().addScheduledOperation(schedop);
		} catch (Throwable t) {
			rc = 1;
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitEED");
		return rc;
	}

	////////////////////////////////////////////////////////////////////////////
	public static int scheduleXmitPMImmed(ESAbatchXmitPMImmed 
			batchXmitPMImmed) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitPMImmed");
		
		int rc = 0;
		try {
			// schedule XmitPMImmed to run immediately
			Calendar now = Calendar.getInstance();
			Schedule schedule = new Schedule(now.getTime(), 1200000/*twenty minutes*/, 1, 1);
			OperationTarget target = HMC.getHMC();
			Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
			ScheduledOperation schedop = new ScheduledOperation(
					target, 
					newOperation,
					schedule, 
					batchXmitPMImmed);
			target.getScheduler().addScheduledOperation(schedop);
		} catch (Throwable t) {
			rc = 1;
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitPMImmed");
		return rc;
	}

	////////////////////////////////////////////////////////////////////////////
	public static int scheduleXmitPMSched(ESAbatchXmitPMSched 
			batchXmitPMSched, Date PMdate, int PMfreq) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitPMSched");
		
		int rc = 0;
		try {
			// schedule XmitPMSched starting at PMdate with an interval of PMfreq days
			Calendar now = Calendar.getInstance();
			// The day count is multiplied as a long, because an int product overflows past 24
			// days. For example, 30 * 86400000L = 2,592,000,000, which is above Integer.MAX_VALUE
			// (2,147,483,647).
			Schedule schedule = new Schedule(PMdate, 1200000/*twenty minutes*/, -1, (PMfreq*86400000L));
			OperationTarget target = HMC.getHMC();
			Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
			ScheduledOperation schedop = new ScheduledOperation(
					target, 
					newOperation,
					schedule, 
					batchXmitPMSched);
			target.getScheduler().addScheduledOperation(schedop);
		} catch (Throwable t) {
			rc = 1;
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitPMSched");
		return rc;
	}

}
