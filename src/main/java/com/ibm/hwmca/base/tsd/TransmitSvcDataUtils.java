package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.GlobFilenameFilter;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.TransmitDataRequestBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One instance serves one request. The task method named in methodCall runs either in setup mode
 * or in reset mode. Setup copies, zips or lists files and counts the request against each file.
 * Reset counts the request off and deletes the file once no request still holds it. The static
 * counters are shared by all instances and are changed only while tsdFileLock is held.
 */
public class TransmitSvcDataUtils implements TsdErrorIds {

	// trace group names
	private static final String TRACE_MASKT = "XTSDUTLT";
	private static final String TRACE_MASKF = "XTSDUTLF";
	private static final String TRACE_MASKD = "XTSDUTLD";

	// initialize console flags
	public static boolean SE = false;
	public static boolean HMC = false;
	public static boolean TKE = false;

	// per-request state
	private String[] _miscDataArray = null;
	private RsfRequest tsdRequest = null;
	private boolean TSAD = false;
	/**
	 * Selects reset mode for every task method of this instance; methodCall sets it from the "R"
	 * token before invoking the task.
	 */
	boolean reset = false;
	boolean satisfactoryCompletion = false;

	/**
	 * Lock guarding the temporary TSD files and their per-file request counters.
	 * 
	 * A setup request performs its file operation and increments the counter of that file.
	 * A reset request decrements the counter and removes the file once the counter drops below 1,
	 * so a file shared by concurrent requests is only removed by the last reset.
	 */
	static Object tsdFileLock = new Object();
	// number of TSD requests currently being processed

	private static int outstandingRequests = 0;

	// per-file counters of open setup requests
	private static FileCounter iqyslogCounter = new FileCounter();
	private static FileCounter iqyye4tpCounter = new FileCounter();
	private static FileCounter iqysvpdCounter = new FileCounter();
	private static FileCounter iqyscompCounter = new FileCounter();
	private static FileCounter acuscudCounter = new FileCounter();
	private static FileCounter vretainCounter = new FileCounter();
	private static FileCounter iocdsCounter = new FileCounter();
	private static FileCounter truncLogCounter = new FileCounter();
	private static FileCounter cudCounter = new FileCounter();
	private static FileCounter cksCounter = new FileCounter();
	private static FileCounter actpCounter = new FileCounter();
	private static FileCounter lparzCounter = new FileCounter();
	private static FileCounter licccCounter = new FileCounter();
	private static FileCounter lprdmpCounter = new FileCounter();
	private static FileCounter cecdCounter = new FileCounter();
	private static FileCounter cfdmpCounter = new FileCounter();
	private static FileCounter sadCounter = new FileCounter();
	static FileCounter tempDirCounter = new FileCounter();

	// FileCounter - increments, decrements, resets and returns the number of open requests for a file.
	// Callers synchronize on tsdFileLock.
	static class FileCounter {
		int counter = 0;

		/**
		 * FileCounter has no synchronization of its own; every increment, decrement and reset in
		 * this class happens while tsdFileLock is held.
		 */
		int getValue() {
			return counter;
		}

		int increment() {
			return ++counter;
		}

		int decrement() {
			return --counter;
		}

		/**
		 * Returns the value before clearing, so endTsdFileProcessing can report requests that
		 * never reset.
		 */
		int reset() {
			int temp = counter;
			counter = 0;
			return temp;
		}
	}

	// trace log vars
	private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44, "TransmitSvcDataUtils");
	private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;

	// filename/pattern info
	private static final String CUD_FILE_PATTERN = "cduffdc_*";
	private static final String CUD_FILE_PATH_PATTERN = "cduffdc_*";
	private static String CUD_ZIP_FILE = "iqyscdu.zip";
	private static final String CKS_FILE_PATTERN = "bbrcmr??.???";
	private static final String CKS_FILE_PATH_PATTERN = "bbrcmrc?.dat";
	private static String CKS_ZIP_FILE = "iqyschks.zip";
	private static String ACTP_ZIP_FILE = "iqyscaps.zip";
	private static final String ACTP_FILE_PATTERN = "iqzb*.dat";
	private static final String ACTP_FILE_PATH_PATTERN = "iqzb????.dat";
	private static String LPARZ_ZIP_FILE = "iqyslpzn.zip";
	private static final String LPARZ_FILE_PATTERN = "iqzqzg*.dat";
	private static final String LPARZ_FILE_PATH_PATTERN = "iqzqzq??.dat";
	private static String LICCC_ZIP_FILE = "iqyslicc.zip";

	private static final String[] LICCC_PATTERN = { "BBPUT*.DAT",
													"bbrefl*.trm",
													"BBRUC*.DAT" };
	private static final String[] LICCC_FILE = { "BBCIFPCR.DAT",
												 "BBRCDL3C.DAT",
												 "IQYVLICS.DAT",
												 "iqyvpd.dat",
												 "BBMIOLCC.TXT" };
	private static String LPRDMP_TRM_FILE = "iqyslpar.trm";
	private static final String LPRDMP_FILE_PATTERN = "iqzqd???.zip";
	private static final String[] LPRDMP_FILES = { "iqzqdlp1.zip",
												   "iqzqdlp2.zip",
												   "iqzqblpr.zip" };
	private static String CECD_TRM_FILE = "iqyscecd.trm";
	private static final String CECD_FILE_PATTERN = "bbrsdp??.zip";
	private static final String[] CECD_FILES = { "bbrsdp00.zip",
												 "bbrsdp01.zip" };
	private static String CFDMP_TRM_FILE = "iqyscf12.trm";
	private static final String CFDMP_FILE_PATTERN = "iqzqccf.zip";
	private static final String[] CFDMP_FILES = { "iqzqccf1.zip",
												  "iqzqccf2.zip" };

	// variables used for filling out formats for iqysvpd and acusref
	private static byte[] nulls = { 0 };
	/**
	 * A single NUL character, used as the field separator in acusref.dat records and in the tower
	 * data fields.
	 */
	private static String nullByte = new String(nulls);
	private static String blanks12 = "            ";
	/**
	 * logSummary takes the first 94 characters of this string, so it must stay at least 94
	 * characters long.
	 */
	static String blanks100 = "                                                                                                     ";

	// number formatting objects;
	private static NumberFormat nf2 = NumberFormat.getInstance();
	private static NumberFormat nf4 = NumberFormat.getInstance();
	private static NumberFormat nf5 = NumberFormat.getInstance();

	// static initializer
	static {
		// set up number formats
		nf2.setMinimumIntegerDigits(2);
		// Output is two digits at most: NumberFormat drops higher-order digits instead of
		// widening, so 123 formats as "23". The minimum gives "07" for 7.
		nf2.setMaximumIntegerDigits(2);
		nf4.setMinimumIntegerDigits(4);
		// Grouping is off, so a year prints as "2024" rather than "2,024". nf4 has no maximum, so
		// a longer value is not cut.
		nf4.setGroupingUsed(false);
		nf5.setMinimumIntegerDigits(5);
		// Values over 99999 lose their high digits, e.g. 123456 becomes "23456". This keeps the
		// length field of the HMC header at five characters.
		nf5.setMaximumIntegerDigits(5);
		nf5.setGroupingUsed(false);

		try {
			// Each name becomes its full path. If a lookup throws, that name and every later one
			// in this block stay bare names, relative to the working directory.
			CUD_ZIP_FILE = BaseFileControl.getFilePath(CUD_ZIP_FILE) + CUD_ZIP_FILE;
			CKS_ZIP_FILE = BaseFileControl.getFilePath(CKS_ZIP_FILE) + CKS_ZIP_FILE;
			ACTP_ZIP_FILE = BaseFileControl.getFilePath(ACTP_ZIP_FILE) + ACTP_ZIP_FILE;
			LPARZ_ZIP_FILE = BaseFileControl.getFilePath(LPARZ_ZIP_FILE) + LPARZ_ZIP_FILE;
			LICCC_ZIP_FILE = BaseFileControl.getFilePath(LICCC_ZIP_FILE) + LICCC_ZIP_FILE;
			LPRDMP_TRM_FILE = BaseFileControl.getFilePath(LPRDMP_TRM_FILE) + LPRDMP_TRM_FILE;
			CECD_TRM_FILE = BaseFileControl.getFilePath(CECD_TRM_FILE) + CECD_TRM_FILE;
			CFDMP_TRM_FILE = BaseFileControl.getFilePath(CFDMP_TRM_FILE) + CFDMP_TRM_FILE;
		} catch (Exception e) {
			logError("TsdUtils.static initializer: exception getting zip and trm filepaths", e, false);
		}

		// Exactly one console flag ends up true. A type of 5 selects TKE, and 1 or 3 selects SE.
		// Any other value, including this default when the read fails or returns no data, selects
		// HMC.
		byte type = 2;
		// read XCPX_STATUS from simserver to get console type
		try {
			byte[] simData = SimServer.getSimServer().readSim(5);
			if (simData != null && simData.length > 0) {
				type = simData[0]; // value is in byte 0.
			}
		} catch (Exception e) {
			logError("TransmitSvcDatUtils.static: Exception reading XCPX_STATUS", e, false);
		}
		if (type == 5) { // TKE
			TKE = true;
		} else if ((type == 1) || (type == 3)) { // CLASSIC SE
			SE = true;
		} else {
			HMC = true;
		}

	}

	// method call - handle 'R' (reset only) parm
	/**
	 * Retrieve the specified method from the TransmitSvcDataUtils class and invoke it on a new instance.
	 * 
	 * @param data A String with the following format:
	 * 
	 *             "methodName 'S|R' ['Y|N'] "
	 * 
	 * where:
	 *  methodName holds the name of the method to invoke.
	 * 
	 *  R indicates a 'reset only' execution.
	 * 
	 *  Any other value indicates a setup execution.
	 * 
	 *  The optional third token is read but not used.
	 * 
	 * @return Object returned by the invoked method, or an error message String.
	 *        
	 */
	public static Object methodCall(String data) {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::methodCall() " + data);

		String parms = data;
		StringTokenizer tokens = new StringTokenizer(parms);
		// The method name and the setup/reset token are both required.
		if (tokens.countTokens() < 2) {
			return "TsdUtils: method name or parm missing";
		}
		String methodName = tokens.nextToken();
		String setupVal = tokens.nextToken();
		String completionVal = "N";
		if (tokens.hasMoreTokens())
			completionVal = tokens.nextToken();

		TransmitSvcDataUtils tsdUtil = new TransmitSvcDataUtils();
		// Only a reset token ("R", any case) selects reset mode. Every other value is a setup and
		// adds one outstanding request here, before the task runs. Each setup is balanced by a
		// later reset call, which removes it after its task has run.
		if (setupVal.equalsIgnoreCase("R")) {
			tsdUtil.setReset(true);
		} else {
			startTsdFileProcessing();
		}

		Class implClass = tsdUtil.getClass();
		Method implMethod;
		try {
			// A null parameter list finds only no-argument methods declared in this class. The
			// String[] overloads of vretainFiles and iocdsFiles are therefore never reached
			// through methodCall; their no-argument forms run instead.
			implMethod = implClass.getDeclaredMethod(methodName, null);
		} catch (Exception e) {
			return "TsdUtils: method '" + methodName + "' not found";
		}

		Object returnVal;
		try {
			returnVal = implMethod.invoke(tsdUtil, null);
		} catch (Exception e) {
			logError("TsdUtils.methodCall exception", e, true);
			returnVal = "TsdUtils. error invoking method '" + methodName + "'.";
		}

		// This runs after the task even when invoking it failed. The counters are cleared only
		// after the reset work of the last outstanding request is done.
		if (tsdUtil.reset) {
			endTsdFileProcessing();
		}

		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::methodCall()");
		return returnVal;
	}

	/**
	 * Starts TSD file processing, incrementing the outstandingRequests counter.
	 * 
	 * @return Number of outstanding requests.
	 */
	public static int startTsdFileProcessing() {
		synchronized (tsdFileLock) {
			outstandingRequests += 1;
			Trace.trace(TRACE_MASKT, "<> TransmitSvcDataUtils::startTsdFileProcessing() " + outstandingRequests);
			return outstandingRequests;
		}
	}

	/**
	 * Decrement the number of outstanding file processing requests. If the number of outstanding requests
	 * goes to zero, reset all file counters and log any that were still open.
	 * 
	 * @return Returns the updated number of outstanding requests.
	 */
	public static int endTsdFileProcessing() {
		synchronized (tsdFileLock) {
			// Counters are cleared only when the last outstanding request ends. While other
			// requests are open, their counts must stay intact.
			if (--outstandingRequests > 0) {
				Trace.trace(TRACE_MASKF, "Tsd.endTsdFileProcessing has " + outstandingRequests
										 + " outstanding requests signifying that there had been concurrent tsd requests");
			} else {
				if (outstandingRequests < 0) {
					logError("Error: Tsd.endTsdFileProcessing has " + outstandingRequests
							 + " outstanding requests.", null, true);
					// More ends than starts is logged and clamped to zero, so the next start
					// counts from one.
					outstandingRequests = 0;
				}
				// no more outstanding Tsd requests: reset each file counter, logging any counter that was
				// left non-zero
				int numLeft;
				if ((numLeft = iqyslogCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing iqyslogCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = iqyye4tpCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing iqyye4tpCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = iqysvpdCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing iqysvpdCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = iqyscompCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing iqyscompCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = tempDirCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing tempDirCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = vretainCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing vretainCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = iocdsCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing iocdsCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = truncLogCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing truncLogCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = cudCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing cudCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = cksCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing cksCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = actpCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing actpCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = lparzCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing lparzCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = licccCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing licccCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = lprdmpCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing lprdmpCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = cecdCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing cecdCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = cfdmpCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing cfdmpCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
				if ((numLeft = sadCounter.reset()) != 0) {
					logError("Error: Tsd.endTsdFileProcessing sadCounter is " + numLeft
							 + " while no outstanding Tsd requests are left. Counter reset.", null, true);
				}
			}
			Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::endTsdFileProcessing() " + outstandingRequests);
			return outstandingRequests;
		}
	}

	public TransmitSvcDataUtils() {
		reset = false;
	}

	/**
	 * If reset is true, files will be deleted and no processing will occur.
	 * @param reset
	 */
	public void setReset(boolean reset) {
		this.reset = reset;
	}

	/**
	 * Marks whether the request completed satisfactorily; used during reset processing.
	 * 
	 * @param satComplete
	 */
	public void setSatisfactoryCompletion(boolean satComplete) {
		this.satisfactoryCompletion = satComplete;
	}

	/**
	 * Specifies a RsfRequest object to use when processing the next request.
	 * 
	 * @param request RsfRequest to use when processing the next request.
	 */
	public void setRsfRequest(RsfRequest request) {
		tsdRequest = request;
	}

	/**
	 * Selects which TSAD data is saved by logSummary on an SE.
	 * 
	 * @param tsad
	 */
	public void setTsad(boolean tsad) {
		TSAD = tsad;
	}

	/**
	 * Stores a String array for later processing. The first element in the array should contain the path
	 * and name of the zip file to create. The second element in the array should contain a file mask.
	 * 
	 * @param peData String array for later processing.
	 */
	public void setPeData(String[] peData) {
		_miscDataArray = peData;
	}

	/*******************************************************************************************************************
	 * Methods for the actual file work
	 ******************************************************************************************************************/

	/**
	 * Copy the console error log iqyylog.log to iqyslog.log.
	 */
	public void errorLogs() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::errorLogs()");
		try {
			lockedFileOp(iqyslogCounter, "iqyylog.log", "iqyslog.log", true);
		} catch (Exception e) {
			logError("TsdUtils.errorLogs: error copying file iqyylog.log to iqyslog.log", e, false);
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::errorLogs()");
	}

	/**
	 * Copy iqyye4.log to iqyye4tp.log.
	 */
	public void e4Logs() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::e4Logs()");
		try {
			lockedFileOp(iqyye4tpCounter, "iqyye4.log", "iqyye4tp.log", true);
		} catch (Exception e) {
			logError("TsdUtils.e4Logs: error copying file iqyye4.log to iqyye4tp.log", e, false);
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::e4Logs()");
	}

	/**
	 * Copy the most recent compressed log to iqyscomp.log, or delete iqyscomp.log on reset.
	 */
	public void lastCompLog() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::lastCompLog()");
		try {
			if (!reset) {
				File filesArray[] = getFilesList("iqyycom?.log");

				if (filesArray == null || filesArray.length <= 0) {
					// no compressed logs available, nothing to copy
				} else {
					// Picks the file with the newest modification time; on equal times the earlier
					// array entry is kept. Comparing element 0 with itself is harmless.
					File latestFile = filesArray[0];
					for (int i = 0; i < filesArray.length; i++) {
						Date masterDate = new Date(latestFile.lastModified());
						Date checkDate = new Date(filesArray[i].lastModified());
						if (checkDate.after(masterDate)) {
							latestFile = filesArray[i];
						}
					}
					lockedFileOp(iqyscompCounter, latestFile.getName(), "iqyscomp.log", true);

				}
			} else {
				// even if there are no last complogs files, iqyscomp.log is deleted
				lockedFileOp(iqyscompCounter, "", "iqyscomp.log", true);
			}
		} catch (Exception e) {
			logError("TsdUtils.lastCompLog: error copying last log to iqyscomp.log", e, false);
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::lastCompLog()");
	}

	/**
	 * Create the trimmed log iqystlg.log through the native xlogTrimLog function, or delete it on reset.
	 */
	public void truncLog() {
		try {
			if (reset) {
				// iqystlg.log is deleted on reset
				lockedFileOp(truncLogCounter, "", "iqystlg.log", true);
			} else {
				// The fully qualified target path is handed to the native trim function as a byte
				// array in the platform default charset.
				String fqFilename = "!" + BaseFileControl.getFilePath("iqystlg.log") + "iqystlg.log";
				// call native xlog trimlog function
				NativeBridge bridge = new NativeBridge();
				bridge.registerObject(this, this.getClass().getName());
				// Set up our parameters
				NativeProcessParameters nativeProcessParameters = new NativeProcessParameters("actzNativeBridgeMain");
				Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.truncLog: Setup Native Bridge...)");
				// open process
				bridge.exec(nativeProcessParameters);
				int jni_rc = 0;
				// create fqfilepath as byte array
				byte[] file_path = fqFilename.getBytes();
				Object[] args = { this, file_path };
				try {
					Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.truncLog: invokeNativeFunction(actzsp1)...)");
					Object rc = bridge.invokeNativeFunction("actzsp1", "xlogTrimLog", args);
					jni_rc = ((Integer) rc).intValue();
				} catch (Exception exc) {
					// Log exception
					logError("TransmitSvcDataUtils.truncLog: exception opening nativebridge connection", exc, false);
				}
				try {
					Trace.trace(TRACE_MASKD, "TransmitSvcDataUtils.truncLog: Close NativeBridge...)");
					bridge.close();
				} catch (Exception exct) {
					// Log exception
					logError("TransmitSvcDataUtils.truncLog: Error closing NativeBridge connection = ", exct, true);
				}
			}
		} catch (Exception e) {
			logError("TsdUtils.truncLog: exception processing truncated log", e, false);
		}

	}

	/**
	 * Run acuppd.sh to collect (setup) or clean up (reset) the problem data.
	 */
	public void probData() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::probData()");
		String parms;
		// Both modes run the same script and differ only in the option; rc stays -1 when
		// executeProgram throws.
		if (reset) // reset
			parms = "acuppd.sh -c t";
		else
			parms = "acuppd.sh -l t";
		int rc = -1;
		// The script runs while tsdFileLock is held, so it does not overlap with the locked file
		// work of another request.
		synchronized (tsdFileLock) {
			try {
				rc = RootProcess.executeProgram(parms);
			} catch (Exception e) {
				logError("TsdUtils.probData exception executing acuppd.sh", e, false);
			}
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::probData() for " + parms + " rc=" + rc);
	}

	/**
	 * Delete the iqysv*.zip files on reset. Setup without a file list is logged as an error.
	 */
	// Vretain zip files - only called to delete in reset case
	public void vretainFiles() {
		try {
			if (reset) {
				Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.vretainFiles() processing reset");
				File delFiles[] = getFilesList("iqysv*.zip");
				if (delFiles != null && delFiles.length > 0) {
					lockedMultiFileDelete(delFiles, vretainCounter);
				}
			} else {
				logError("TsdUtils.vretainFiles called with no parms for setup", null, false);
			}
		} catch (HException e) {
			logError("TsdUtils.vretainFiles: HException in processing", e, false);
		} catch (IOException e) {
			logError("TsdUtils.vretainFiles: IOException in processing", e, false);
		} catch (Exception e) {
			logError("TsdUtils.vretainFiles: error building, copying, or deleting zip file", e, false);
		}
		return;
	}

	/**
	 * Copy or zip the specified files to iqysv&lt;retain number&gt;.zip, or delete the iqysv*.zip files on reset.
	 * The retain number is taken from the name of the directory containing the first file.
	 * 
	 * @param files Full paths of the files to zip. A single zip file is copied as is.
	 */
	public void vretainFiles(String[] files) {
		if (files == null) {
			logError("TsdUtils.vretainFiles: no files in list", null, false);
			return;
		}
		try {
			if (reset) {
				Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.vretainFiles() processing reset");
				File delFiles[] = getFilesList("iqysv*.zip");
				if (delFiles != null && delFiles.length > 0) {
					lockedMultiFileDelete(delFiles, vretainCounter);
				}
				return;
			} else {
				String file = files[0];
				int nameLength = file.length();
				// The retain number is the name of the directory holding the first file. For
				// "/a/b/12345/x.dat", the last separator comes before "x.dat" and the one before
				// it comes before "12345", giving "iqysv12345.zip". A path with only one separator
				// is rejected, and so is one whose directory separator sits at position 0, such as
				// "/12345/x.dat".
				int filenameIndex = file.lastIndexOf(File.separator); // separator before the file name
				int dirIndex = file.substring(0, filenameIndex).lastIndexOf(File.separator); // separator before the
																							 // retain directory
				if (filenameIndex <= 0 || dirIndex <= 0) {
					logError("TsdUtils.vretainFiles: error extracting retain number from filepath='" + file + "'", null,
							 false);
					return;
				}
				String vretainNum = file.substring(dirIndex + 1, filenameIndex);
				String zipFileName = "iqysv" + vretainNum + ".zip";
				String zipFilePath = BaseFileControl.getFilePath(zipFileName) + zipFileName;
				// Only the last three characters are compared, case-insensitively, so "x.ZIP"
				// qualifies. A lone zip file is copied unchanged instead of being wrapped in
				// another zip.
				if (files.length == 1 && file.substring(nameLength - 3, nameLength).equalsIgnoreCase("zip")) {
					Trace
							.trace(TRACE_MASKF,
								   "TransmitSvcDataUtils.vretainFiles() processing setup with single zipped file");
					// Copy and count happen under the lock. A failed copy throws before the
					// increment, so the counter reflects only files that were written.
					synchronized (tsdFileLock) {
						File srcFile = new File(file);
						File destFile = new File(zipFilePath);
						FileUtilities.copy(srcFile, destFile);
						if (vretainCounter.increment() > 1) {
							Trace.trace(TRACE_MASKF,
										"TSD: vretainFiles(): Number of open TSD requests for " + zipFilePath
														+ " > 1. " + "Number open=" + vretainCounter.getValue());
						}
					}
				} else {
					File listFiles[] = new File[files.length];
					for (int i = 0; i < files.length; i++) {
						listFiles[i] = new File(files[i]);
					}
					lockedZipFile(listFiles, zipFilePath, vretainCounter);
				}
			}
		} catch (ClassCastException e) {
			logError("TsdUtils.vretainFiles: list contains non-String", e, false);
		} catch (HException e) {
			logError("TsdUtils.vretainFiles: HException in processing", e, false);
		} catch (IOException e) {
			logError("TsdUtils.vretainFiles: IOException in processing", e, false);
		} catch (Exception e) {
			logError("TsdUtils.vretainFiles: error building, copying, or deleting zip file", e, false);
		}
		return;
	}

	/**
	 * Zip the LIC-CC related files into the LICCC zip file, or delete the zip file on reset.
	 */
	public void licccFiles() {
		if (reset) {
			lockedDeleteFile(licccCounter, LICCC_ZIP_FILE, false);
		} else {
			try {
				ArrayList listOfFiles = new ArrayList();
				File filelist[];
				for (int i = 0; i < LICCC_PATTERN.length; i++) {
					// Pattern matches are added before the fixed files, and fixed files only when
					// they exist; the zip keeps this order.
					filelist = getFilesList(LICCC_PATTERN[i]);
					if (filelist != null) {
						for (int j = 0; j < filelist.length; j++) {
							Trace.trace(TRACE_MASKF, "TsdUtils:licccFiles adding " + filelist[j]);
							listOfFiles.add(filelist[j]);
						}
					}
				}
				for (int i = 0; i < LICCC_FILE.length; i++) {
					File licccFile = new File(BaseFileControl.getFilePath(LICCC_FILE[i]) + LICCC_FILE[i]);
					Trace.trace(TRACE_MASKF, "TsdUtils:liccc files single file=" + licccFile);
					if (licccFile.exists()) {
						Trace.trace(TRACE_MASKF, "TsdUtils: licccFiles adding single file");
						listOfFiles.add(licccFile);
					}
				}
				filelist = new File[listOfFiles.size()];
				int index = 0;
				for (Iterator it = listOfFiles.iterator(); it.hasNext();) {
					filelist[index++] = (File) it.next();
				}
				lockedZipFile(filelist, LICCC_ZIP_FILE, licccCounter);
			} catch (HException e) {
				logError("TsdUtils.licccFiles: HException in processing", e, false);
			} catch (Exception e) {
				logError("TsdUtils.licccFiles: Exception in processing", e, false);
			}
		}
	}

	/**
	 * Write the list of LPAR dump files to the LPRDMP trm file, or delete the dump files on reset.
	 */
	public void lprdFiles() {
		if (reset) {
			File listFiles[] = new File[LPRDMP_FILES.length];
			for (int i = 0; i < listFiles.length; i++) {
				try {
					// Reset rebuilds the same full paths that setup lists in the trm file. If the
					// directory lookup fails, the bare name is used, relative to the working
					// directory.
					listFiles[i] = new File(BaseFileControl.getFilePath(LPRDMP_FILE_PATTERN) + LPRDMP_FILES[i]);
				} catch (Exception e) {
					logError("TsdUtils.cecdFiles: exception getting file path for delete for " + LPRDMP_FILES[i], e,
							 false);
					listFiles[i] = new File(LPRDMP_FILES[i]);
				}
			}
			try {
				lockedMultiFileDelete(listFiles, lprdmpCounter);
			} catch (HException e) {
				logError("TsdUtils.lprdFiles: HException deleting file.", e, true);
			} catch (IOException e) {
				logError("TsdUtils.lprdFiles: IOException deleting file.", e, true);
			} catch (Exception e) {
				logError("TsdUtils.lprdFiles: Exception deleting file.", e, true);
			}
		} else {
			// Setup lists the full path of every dump file named here, whether or not it exists,
			// and counts the request against the trm file.
			writeTrm(LPRDMP_FILES, LPRDMP_FILE_PATTERN, LPRDMP_TRM_FILE, lprdmpCounter);
		}
	}

	/**
	 * Write the list of CEC dump files to the CECD trm file, or delete the dump files on reset.
	 */
	public void cecdFiles() {
		if (reset) {
			File listFiles[] = new File[CECD_FILES.length];
			for (int i = 0; i < listFiles.length; i++) {
				try {
					listFiles[i] = new File(BaseFileControl.getFilePath(CECD_FILE_PATTERN) + CECD_FILES[i]);
				} catch (Exception e) {
					logError("TsdUtils.cecdFiles: exception getting file path for delete for " + CECD_FILES[i], e,
							 false);
					listFiles[i] = new File(CECD_FILES[i]);
				}
			}
			try {
				lockedMultiFileDelete(listFiles, cecdCounter);
			} catch (HException e) {
				logError("TsdUtils.cecdFiles: HException deleting file.", e, true);
			} catch (IOException e) {
				logError("TsdUtils.cecdFiles: IOException deleting file.", e, true);
			} catch (Exception e) {
				logError("TsdUtils.cecdFiles: Exception deleting file.", e, true);
			}
		} else {
			writeTrm(CECD_FILES, CECD_FILE_PATTERN, CECD_TRM_FILE, cecdCounter);
		}
	}

	/**
	 * Write the list of CF dump files to the CFDMP trm file, or delete the dump files on reset.
	 */
	public void cfdmpFiles() {
		if (reset) {
			File listFiles[] = new File[CFDMP_FILES.length];
			for (int i = 0; i < listFiles.length; i++) {
				try {
					listFiles[i] = new File(BaseFileControl.getFilePath(CFDMP_FILE_PATTERN) + CFDMP_FILES[i]);
				} catch (Exception e) {
					logError("TsdUtils.cecdFiles: exception getting file path for delete for " + CFDMP_FILES[i], e,
							 false);
					listFiles[i] = new File(CFDMP_FILES[i]);
				}
			}
			try {
				lockedMultiFileDelete(listFiles, cfdmpCounter);
			} catch (HException e) {
				logError("TsdUtils.cfdmpFiles: HException deleting file.", e, true);
			} catch (IOException e) {
				logError("TsdUtils.cfdmpFiles: IOException deleting file.", e, true);
			} catch (Exception e) {
				logError("TsdUtils.cfdmpFiles: Exception deleting file.", e, true);
			}
		} else {
			writeTrm(CFDMP_FILES, CFDMP_FILE_PATTERN, CFDMP_TRM_FILE, cfdmpCounter);
		}
	}

	/**
	 * Zip the files matching cduffdc_*, or delete the zip file on reset.
	 */
	public void cduFiles() {
		if (reset) {
			lockedDeleteFile(cudCounter, CUD_ZIP_FILE, false);
		} else {
			lockedZipFilePattern(CUD_FILE_PATTERN, CUD_FILE_PATH_PATTERN, CUD_ZIP_FILE, cudCounter);
		}
	}

	/**
	 * Zip the files matching bbrcmr??.???, or delete the zip file on reset.
	 */
	public void cksFiles() {
		if (reset) {
			lockedDeleteFile(cksCounter, CKS_ZIP_FILE, false);
		} else {
			lockedZipFilePattern(CKS_FILE_PATTERN, CKS_FILE_PATH_PATTERN, CKS_ZIP_FILE, cksCounter);
		}
	}

	/**
	 * Zip the files matching iqzb*.dat, or delete the zip file on reset.
	 */
	public void actpFiles() {
		if (reset) {
			lockedDeleteFile(actpCounter, ACTP_ZIP_FILE, false);
		} else {
			lockedZipFilePattern(ACTP_FILE_PATTERN, ACTP_FILE_PATH_PATTERN, ACTP_ZIP_FILE, actpCounter);
		}
	}

	/**
	 * Zip the files matching iqzqzg*.dat, or delete the zip file on reset.
	 */
	public void lparzFiles() {
		if (reset) {
			lockedDeleteFile(lparzCounter, LPARZ_ZIP_FILE, false);
		} else {
			lockedZipFilePattern(LPARZ_FILE_PATTERN, LPARZ_FILE_PATH_PATTERN, LPARZ_ZIP_FILE, lparzCounter);
		}
	}

	/**
	 * Zip the specified iocds files into iqysiocd.zip, or delete iqysiocd.zip on reset.
	 * 
	 * @param files String array of files to zip.
	 */
	public void iocdsFiles(String[] files) {
		if (files == null) {
			logError("TsdUtils.iocdsFiles: no files in list", null, false);
			return;
		}
		try {
			if (reset) {
				Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.vretainFiles() processing reset");
				// Reset drops this request's hold on iqysiocd.zip and deletes the file when no
				// holds remain. The file list is ignored here but must still be non-null.
				lockedFileOp(iocdsCounter, "", "iqysiocd.zip", true);
				Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::iocdsFiles()");
				return;
			} else {
				String zipFilePath = BaseFileControl.getFilePath("iqysiocd.zip") + "iqysiocd.zip";
				File listFiles[] = new File[files.length];
				for (int i = 0; i < files.length; i++) {
					listFiles[i] = new File(files[i]);
				}
				lockedZipFile(listFiles, zipFilePath, iocdsCounter);
			}
		} catch (ClassCastException e) {
			logError("TsdUtils.iocdsFiles: list contains non-String", e, false);
		} catch (HException e) {
			logError("TsdUtils.iocdsFiles: HException in processing", e, false);
		} catch (IOException e) {
			logError("TsdUtils.iocdsFiles: IOException in processing", e, false);
		} catch (Exception e) {
			logError("TsdUtils.iocdsFiles: error building, copying, or deleting zip file", e, false);
		}
		return;
	}

	/**
	 * Delete iqysiocd.zip on reset. Setup without a file list is logged as an error.
	 */
	public void iocdsFiles() {
		try {
			if (reset) {
				Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.vretainFiles() processing reset");
				lockedFileOp(iocdsCounter, "", "iqysiocd.zip", true);
				Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::iocdsFiles()");
				return;
			} else {
				logError("TsdUtils.iocdsFiles called with no parms for setup", null, false);
			}
		} catch (HException e) {
			logError("TsdUtils.iocdsFiles: HException in processing", e, false);
		} catch (IOException e) {
			logError("TsdUtils.iocdsFiles: IOException in processing", e, false);
		} catch (Exception e) {
			logError("TsdUtils.iocdsFiles: error building, copying, or deleting zip file", e, false);
		}
		return;
	}

	/**
	 * Write the paths of all compressed log files to iqyscomp.trm.
	 */
	public void allCompLogs() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::allCompLogs()");
		try {
			if (!reset) {
				// Reset does nothing here, and iqyscomp.trm is not counted. The listing order is
				// whatever File.listFiles returns.
				File filesArray[] = getFilesList("iqyycom?.log");
				if (filesArray != null) {
					if (filesArray.length > 0) {
						String filePath = BaseFileControl.getFilePath("iqyscomp.trm");
						if (filePath != null) {
							synchronized (tsdFileLock) {
								File trmFile = new File(filePath + "iqyscomp.trm");
								try {
									FileWriter fw = write_first_line(filePath + "iqyscomp.trm", filesArray[0]
																								.getPath() + "\n");
									for (int i = 1; i < filesArray.length; i++) {
										append_line(fw, (filesArray[i].getPath() + "\n"));
									}
									try {
										fw.flush();
										fw.close();
									} catch (IOException e) {
										Trace
												.trace(TRACE_MASKF,
													   "TsdUtils.allCompLogs: error flushing or closing iqyscomp.trm");
										Trace.trace(TRACE_MASKF, e);
									}
								} catch (IOException e) {
									logError("TSDUtils.allCompLogs: error writing to " + filePath + "iqyscomp.trm", e,
											 false);
								}
							}
						}
					} else {
						HException h = new HException("No compressed log files found");
						logError("TSDUtils.allCompLogs: No compressed log files found", h, false);
					}
				} else {
					HException h = new HException("Compressed log file array is null");
					logError("TSDUtils.allCompLogs: Compressed log file array is null", h, false);
				}
			}
		} catch (HException e) {
			logError("TsdUtils.allCompLogs: error getting list of compressed logs or file path for iqyscomp.trm", e,
					 false);
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::allCompLogs()");
	}

	/**
	 * Copy actwcud.dat to acuscud.dat, or delete acuscud.dat on reset.
	 */
	public void unitData() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::unitData()");
		try {
			lockedFileOp(acuscudCounter, "actwcud.dat", "acuscud.dat", true);
		} catch (Exception e) {
			logError("TsdUtils.unitData: error copying file", e, false);
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::unitData()");
	}

	/**
	 * Zip the Performance Engineer data files set by setPeData. Nothing is done on reset.
	 */
	public void peData() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::peData()");
		if (!reset) {
			// setPeData must have supplied at least two elements, the zip file path and the file
			// pattern, before this runs. The pattern may contain its own directory.
			Trace.trace(TRACE_MASKF, " PE Data: Filename =  " + _miscDataArray[0] + " Pattern =  " + _miscDataArray[1]);
			try {
				// This zip is not counted, and reset leaves it in place.
				createZipFile(_miscDataArray[0], _miscDataArray[1]);
			} catch (IOException e) {
				logError("processLogFile: IOException thrown creating zip file", e, false);
			} catch (HException e) {
				logError("processLogFile: exception creating zip file", e, false);
			}
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::peData()");
	}

	/**
	 * On setup, write the log summary to acusref.dat; on an HMC prepend a header to the VPD data into
	 * iqysvpd.dat, on an SE save the TSAD data. On reset, clean up those files.
	 */
	public void logSummary() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::logSummary()");
		if (!reset) {
			try {
				synchronized (tsdFileLock) {
					// acusref.dat is read and rewritten in place, so two requests must not run
					// this at the same time.
					htsi_proc_sysref();
				}
				if (HMC) {
					Trace.trace(TRACE_MASKD, " processing for msg 17");
					// The length is read before the lock is taken, so it describes iqyvpd.dat as
					// it is at this point.
					long recLength = getFileLength("iqyvpd.dat");
					// The header is exactly 129 bytes, matching the "129" it carries: 11 for
					// "HMCHDR 129 ", 5 for the length, 1 blank, 15 for the date and its trailing
					// blank, 94 blanks and 3 for "#\r\n". Changing any part changes that total.
					String header = "HMCHDR 129 " + nf5.format(recLength) + " " + buildVpdDate()
									+ blanks100.substring(0, 94) + "#\r\n";
					synchronized (tsdFileLock) {
						// The request is counted only after the header and data were written;
						// prependHeader throws on failure, which skips the increment.
						prependHeader("iqyvpd.dat", "iqysvpd.dat", header);
						if (iqysvpdCounter.increment() > 1) // could be zero,1, or more than 1
						{
							Trace.trace(TRACE_MASKF,
										"TsdUtils: logSummary: Number of open TSD requests for iqysvpd > 1. Number open="
														+ iqysvpdCounter.getValue());
						}
					}
				} else if (SE) {
					synchronized (tsdFileLock) {
						// sadCounter is incremented even when saving failed, since saveTsadData
						// only logs its errors.
						saveTsadData(TSAD);
						getTsadHMCSerials();
						if (sadCounter.increment() > 1) // could be zero,1, or more than 1
						{
							Trace.trace(TRACE_MASKF,
										"TsdUtils: logSummary: Number of open TSD requests for acusevt > 1. Number open="
														+ sadCounter.getValue());
						}
					}
				}
			} catch (HException e) {
				logError("TsdUtils.logSummary error creating log summary", e, true);
			}
		} else // reset
		{
			if (HMC) {
				boolean deleted = true;
				synchronized (tsdFileLock) {
					// Reset removes iqysvpd.dat only when this request takes the counter below 1.
					// A file still used by another request stays.
					if (iqysvpdCounter.decrement() < 1) {
						deleted = xdfc_file_delete("iqysvpd.dat", true);
					}
				}
				if (!deleted) {
					Trace.trace(TRACE_MASKF, "TsdUtils: logSummary: Unable to delete iqysvpd.dat");
				}
			}
			// Without satisfactory completion or a request object, the SE counter is still
			// decremented so a later reset can reach zero. acusevt.trm is left unchanged in that
			// case.
			if (!satisfactoryCompletion || tsdRequest == null) {
				if (SE) {
					synchronized (tsdFileLock) {
						sadCounter.decrement();
					}
				}
			} else
			// reset and satisfactory completion (acusevt.trm)
			{
				if (HMC) {
					synchronized (tsdFileLock) {
						try {
							TransmitDataRequestBody tsdReqBody = (TransmitDataRequestBody) tsdRequest.getBody();
							String pssBit = tsdReqBody.getAttribute("TSAD");
							// iqysvpdCounter was already decremented for this request above, so a
							// value below 1 means no other request still uses iqysvpd.dat. The
							// TSAD attribute must be exactly "1".
							if (pssBit != null && pssBit.equals("1") && iqysvpdCounter.getValue() < 1) {
								// acusevt.trm is rewritten only if deleting it succeeded. The new
								// file holds just the name acusref.dat, with no line break.
								if (xdfc_file_delete("acusevt.trm", true)) {
									String evtPath = BaseFileControl.getFilePath("acusevt.trm");
									FileWriter fw = write_first_line(evtPath + "acusevt.trm", "acusref.dat");
									try {
										fw.flush();
										fw.close();
									} catch (IOException e) {
										Trace
												.trace(TRACE_MASKF,
													   "TsdUtils.logSummary: error flushing or closing acusevt.trm");
										Trace.trace(TRACE_MASKF, e);
									}
								}
							}
						} catch (IOException e) {
							logError("TsdUtils.logSummary on completion: error rewriting acusevt.trm", e, true);
						} catch (HException h) {
							logError("TsdUtils.logSummary on completion: error getting file path for acusevt.trm", h,
									 true);
						} catch (Exception e) {
							logError("TsdUtils.logSummary on completion: error getting TransmitDataRequestBody", e,
									 true);
						}
					}
				} else if (SE) {
					// only the last open request rewrites acusevt.trm
					synchronized (tsdFileLock) {
						// Only the request that takes sadCounter below 1 rewrites acusevt.trm;
						// earlier resets leave it for the requests still open.
						if (sadCounter.decrement() < 1) {
							TransmitDataRequestBody tsdReqBody = (TransmitDataRequestBody) tsdRequest.getBody();
							String pssBit = tsdReqBody.getAttribute("TSAD");
							if (pssBit != null && pssBit.equals("1")) {
								rewriteTsadFile();
							}
						}
					}
				}
			}
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::logSummary()");
	}

	/**
	 * Create the acusmcf.trm file containing a list of MCF trace files that are to be sent up, or delete
	 * acusmcf.trm so the list of files no longer exists.
	 */
	public void mcfTraces() {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::mcfTraces()");
		int i = 0;
		try {
			if (!reset) {
				String traPath = BaseFileControl.getFilePath("iqzmcf00.tra");
				String filePath = BaseFileControl.getFilePath("acusmcf.trm");
				FileWriter fw = write_first_line(filePath + "acusmcf.trm", traPath + "iqzmcf00.tra" + "\n");
				// Together with the first line, this lists 17 files, iqzmcf00.tra to iqzmcf16.tra;
				// nf2 supplies the leading zero, so 7 gives "07".
				for (i = 1; i <= 16; i++) {
					append_line(fw, traPath + "iqzmcf" + nf2.format(i) + ".tra" + "\n");
				}
				try {
					fw.flush();
					fw.close();
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "TsdUtils.mcfTraces() exception flushing or closing acusmscf.trm");
					Trace.trace(TRACE_MASKF, e);
				}
			} else {
				boolean deleted = true;
				// Reset is not counted, so every reset deletes acusmcf.trm even while another
				// request still has it.
				deleted = xdfc_file_delete("acusmcf.trm", true);
				if (!deleted) {
					Trace.trace(TRACE_MASKF, "TsdUtils.mcfTraces() unable to delete acusmcf.trm");
				}
				if (satisfactoryCompletion) {
					// the MCF trace files themselves are not deleted here
				}
			}
		} catch (HException e) {
			logError("TsdUtils.mcfTraces: error getting filepath for acusmcf.trm", e, false);
		} catch (IOException e) {
			logError("TsdUtils.mcfTraces: error writing to acusmcf.trm", e, false);
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::mcfTraces()");
	}

	/*******************************************************************************************************************
	 * Task helper methods
	 ******************************************************************************************************************/

	/**
	 * Copy (setup) or delete (reset) a file.
	 * 
	 * 
	 * @param sourceFilename The file to copy.
	 * 
	 * @param targetFilename The name of the new file.
	 * 
	 * @param needTargetPath true will be used by Transmission methods. False can be used by any caller
	 *        handling it's own filepaths.
	 */
	public void lockedFileOp(FileCounter counter, String sourceFilename, String targetFilename, boolean needTargetPath)
			throws HException, FileNotFoundException, IOException {
		if (!reset) // set
		{
			// sourceFilename matters only for setup and needTargetPath only for reset. Setup
			// always resolves both paths through BaseFileControl.
			Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.lockedFileOp() processing setup");
			synchronized (tsdFileLock) {
				xdfc_file_copy(sourceFilename, targetFilename);
				// The counter is raised only after the copy succeeded. A failed copy throws out of
				// here and leaves the counter unchanged.
				if (counter.increment() > 1) // could be zero,1, or more than 1
				{
					Trace.trace(TRACE_MASKF,
								"TSD: lockedFileOp(): Number of open TSD requests for " + targetFilename + " > 1. "
												+ "Number open=" + counter.getValue());
				}
			}
		} else {
			Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.lockedFileOp() processing reset");
			synchronized (tsdFileLock) {
				// The target is deleted when this reset takes the counter below 1. That also
				// happens when the counter goes negative because no setup preceded this reset.
				if (counter.decrement() < 1) {
					xdfc_file_delete(targetFilename, needTargetPath);
				}
			}
		}
	}

	/**
	 * Decrement the counter and delete the specified file once no requests are open. Errors are logged.
	 * 
	 * @param filename The filename of the file to delete.
	 * 
	 * @param needPath true will be used by Transmission methods. False can be used by any caller handling it's
	 *        own filepaths.
	 */
	public void lockedDeleteFile(FileCounter counter, String filename, boolean needPath)
	{
		Trace.trace(TRACE_MASKF, "->TransmitSvcDataUtils.lockedDeleteFile()");
		try {
			// Errors are logged rather than thrown, so a failing delete does not stop the
			// remaining reset work.
			synchronized (tsdFileLock) {
				if (counter.decrement() < 1) // if 0 or less, delete file
				{
					xdfc_file_delete(filename, needPath);
				}
			}
		} catch (Exception e) {
			logError("TsdUtils.lockedDeleteFile: Exception deleting file " + filename, e, true);
		}
	}

	/**
	 * Copy a file.
	 * 
	 * @param srcFileName The file to copy.
	 * 
	 * @param destFileName The name of the new file.
	 * 
	 * @throws HException Thrown as required for different problems during file copy.
	 */
	protected static void xdfc_file_copy(String srcFileName, String destFileName) throws HException {
		Trace.trace(TRACE_MASKT, "-> xdfc_file_copy: ");
		Trace.trace(TRACE_MASKD, "src = [" + srcFileName + "], dest = [" + destFileName + "]");
		String srcPath = null;
		String destPath = null;
		try {
			// Source and target are resolved separately and may lie in different directories.
			srcPath = BaseFileControl.getFilePath(srcFileName);
			destPath = BaseFileControl.getFilePath(destFileName);
		} catch (HException e) {
			logError("TSD.xdfc_file_copy:error getting filePath for " + srcFileName + " or " + destFileName, e, false);
			throw e;
		}

		Trace.trace(TRACE_MASKF, "xdfc_file_copy: srcPath = " + srcPath);
		File srcFile = new File(srcPath + srcFileName);
		File destFile = new File(destPath + destFileName);
		try {
			FileUtilities.copy(srcFile, destFile);
		} catch (FileNotFoundException e) {
			// A missing source is reported as an HException wrapping the FileNotFoundException.
			HException h = new HException(e);
			logError("TSD.xdfc_file_copy: " + srcPath + srcFileName + " does NOT exist", h, false);
			throw h;
		} catch (IOException e) {
			HException h = new HException(e);
			logError("TSD.xdfc_file_copy: IOException copying file", h, false);
			throw h;
		}
		Trace.trace(TRACE_MASKT, "<- xdfc_file_copy: ");
	}

	/**
	 * Delete a file.
	 * 
	 * @param delFileName The name of the file to delete.
	 */
	protected static boolean xdfc_file_delete(String delFileName, boolean needDelFileName) {

		Trace.trace(TRACE_MASKF, "-> TSD.xdfc_file_delete: delfile = [" + delFileName + "]");
		try {
			String delPath = "";
			File delFile = null;
			// With needDelFileName false the name is used as given, so callers pass a full path or
			// a name relative to the working directory.
			if (needDelFileName) {
				delPath = BaseFileControl.getFilePath(delFileName);
				Trace.trace(TRACE_MASKF, "xdfc_file_delete: delPath = " + delPath);
			}

			// Returns false both for a file that could not be deleted, including one that does not
			// exist, and for a failed path lookup; nothing is thrown.
			delFile = new File(delPath + delFileName);
			boolean deleted = delFile.delete();
			if (!deleted) {
				Trace.trace(TRACE_MASKF, "xdfc_file_delete: " + delPath + delFileName + " does NOT exist");
			}
			Trace.trace(TRACE_MASKT, "<- TSD.xdfc_file_delete: ");
			return deleted;
		} catch (HException e) {
			logError("TsdUtils.xdfc_file_delete: Error getting file path for [" + delFileName + "]", e, false);
			return false;
		}
	}

	/**
	 * Read and parse a file containing a list of names of files to process.
	 * 
	 * @param trmFilename The qualified name of the trm file.
	 * 
	 * @return List containing the Strings listed in the file file.
	 */
	protected static ArrayList readTrm(String trmFilename) {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::readTrm() " + trmFilename);
		// Returns null if the trm file is missing, and an empty list if it holds no entries.
		File listFile = new File(trmFilename);
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(listFile));
		} catch (FileNotFoundException e) {
			logError("TsdUtils.readTrm: multi-filelist file '" + trmFilename + "' not found.", e, false);
			return null;
		}
		ArrayList list = new ArrayList();
		String fileName = null;
		do {
			try {
				fileName = in.readLine();
				if (fileName != null && fileName.length() > 1) {
					if (!fileName.substring(0, 2).equals("/*")) {
						Trace.trace(TRACE_MASKD, "TsdUtils.readTrm found = [" + fileName + "]");
						list.add(fileName);
					}
				}
			} catch (IOException e) {
				logError("TsdUtils.readTrm: error reading trm file '" + trmFilename + "'.", e, false);
			}
		} while (fileName != null);
		return list;
	}

	/**
	 * Write the contents of an array as lines to a file.
	 * 
	 * @param lines String array.
	 * 
	 * @param filePathPattern // the pattern to send to xdfc to get the output file path
	 * 
	 * @param filename The name of the file to write the array to. The first array element is written to the
	 *        beginning of file.
	 */
	protected static void writeTrm(String[] lines, String filePathPattern, String filename, FileCounter counter) {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::writeTrm() " + filename);
		// A null or empty array leaves any existing trm file untouched and does not count the
		// request.
		if (lines == null || lines.length < 1) {
			Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::writeTrm() no lines to write");
			return;
		}
		synchronized (tsdFileLock) {
			try {
				String filePath;
				if (filePathPattern != null) {
					filePath = BaseFileControl.getFilePath(filePathPattern) + lines[0];
				} else {
					filePath = lines[0];
				}
				// write_first_line deletes any existing file, so the trm file holds only these
				// lines, each ending in "\n". With a pattern, every line becomes that pattern's
				// directory plus the name; with null, the line is written as given.
				FileWriter fw = write_first_line(filename, filePath + "\n");
				for (int i = 1; i < lines.length; i++) {
					if (filePathPattern != null) {
						filePath = BaseFileControl.getFilePath(filePathPattern) + lines[i];
					} else {
						filePath = lines[i];
					}
					append_line(fw, filePath + "\n");
				}
				try {
					fw.flush();
					fw.close();
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,
								"TransmitSvcDataUtils:writeTrm: exception on flush and close for " + filename);
				}
			} catch (HException e) {
				logError("TsdUtils.writeTrm: HException writing file [" + filename + "]", e, false);
			} catch (IOException e) {
				logError("TsdUtils.writeTrm: IOException writing file " + filename, e, false);
			} catch (Exception e) {
				logError("TsdUtils.writeTrm: Exception writing file " + filename, e, false);
			}
			// The request is counted even when writing failed, so the matching reset still finds a
			// count to take off.
			if (counter != null) {
				if (counter.increment() > 1) // could be zero,1, or more than 1
				{
					Trace.trace(TRACE_MASKF,
								"TSD: writeTrm(): Number of open TSD requests for " + filename + " > 1. "
												+ "Number open=" + counter.getValue());
				}
			}
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::writeTrm()");
	}

	/**
	 * Open or create a file and write the first entry to the file.
	 * 
	 * @param file_name The name of the file to open.
	 * 
	 * @param file_entry The entry to write to the file.
	 * 
	 * @return The FileWriter object for the file.
	 */
	protected static FileWriter write_first_line(String file_name, String file_entry) throws IOException {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils.write_first_line: filename=[" + file_name + "]");
		// Deleting first and then opening in append mode gives a fresh file. The caller must flush
		// and close the returned writer.
		File trmFile = new File(file_name); // remove any existing file first
		trmFile.delete();
		FileWriter fw = new FileWriter(file_name, true);
		fw.write(file_entry);
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils.write_first_line");
		return fw;
	}

	/**
	 * Append an entry to an existing FileWriter.
	 * 
	 * @param fw The FileWriter object for the file.
	 * 
	 * @param file_entry The entry to write to the file.
	 */
	protected static void append_line(FileWriter fw, String file_entry) throws IOException {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils.append_line: line=[" + file_entry + "]");
		fw.write(file_entry);
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils.append_line");
	}

	protected void createZipFile(String filename, String pattern) throws IOException, HException {
		File listFiles[] = getFilesList(pattern);
		// The file list is built before the lock is taken; only the zip write is serialized.
		synchronized (tsdFileLock) {
			zipFile(listFiles, filename);
		}
	}

	protected void lockedZipFilePattern(String filePattern, String filePathPattern, String zipFile, FileCounter counter) {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::lockedZipFilePattern() for zip file " + zipFile);
		try {
			// Files are listed with filePattern, while filePathPattern only chooses the directory.
			File filesToZip[] = getFilesList(filePattern, filePathPattern);
			lockedZipFile(filesToZip, zipFile, counter);
		} catch (HException e) {
			logError("TsdUtils.lockedZipFilePattern: Error getting file path for [" + filePathPattern + "]", e, false);
		} catch (IOException e) {
			logError("TsdUtils.lockedZipFilePattern: IOException getting or zipping files for " + filePattern, e,
					 false);
		} catch (Exception e) {
			logError("TsdUtils.lockedZipFilePattern: Exception getting or zipping files for " + filePattern, e, false);
		}

	}

	protected void lockedZipFile(File[] listFiles, String zipFileName, FileCounter counter) throws IOException,
			HException {
		if (!reset) // set
		{
			Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.lockedZipFile() processing setup");
			synchronized (tsdFileLock) {
				// The counter is raised only after the zip was written; a failing zip throws out
				// before the increment.
				zipFile(listFiles, zipFileName);
				if (counter.increment() > 1) // could be zero,1, or more than 1
				{
					Trace.trace(TRACE_MASKF,
								"TSD: lockedZipFile(): Number of open TSD requests for " + zipFileName + " > 1. "
												+ "Number open=" + counter.getValue());
				}
			}
		} else {
			Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.lockedZipFile() processing reset");
			synchronized (tsdFileLock) {
				// Deletes once the counter falls below 1, including negative values.
				if (counter.decrement() < 1) // if 0, delete file
				{
					xdfc_file_delete(zipFileName, true);
				}
			}
		}
	}

	protected void lockedMultiFileDelete(File listFiles[], FileCounter counter) throws IOException, HException {
		Trace.trace(TRACE_MASKF, "TransmitSvcDataUtils.lockedMultiFileDelete");
		if (!reset) // set
		{
			logError("TransmitSvcDataUtils.lockedMultiFileDelete only valid for reset", null, false);
			return;
		}
		// A setup call and a null list are logged and ignored; neither touches the counter.
		if (listFiles == null) {
			logError("TransmitSvcDataUtils.lockedMultiFileDelete - file list null", null, false);
			return;
		}
		synchronized (tsdFileLock) {
			if (counter.decrement() < 1) // if 0, delete files
			{
				for (int i = 0; i < listFiles.length; i++) {
					// Each delete result is ignored, so missing files are skipped silently.
					listFiles[i].delete();
				}
			}
		}
	}

	protected void zipFile(File listFiles[], String zipFileName) throws IOException, HException {
		// An existing zip of that name is overwritten.
		ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(new File(zipFileName)));
		byte[] buf = new byte[10240];
		for (int i = 0; i < listFiles.length; i++) {
			Trace.trace(TRACE_MASKD, " Processing file =  " + listFiles[i]);
			// Entries carry only the base name. Two inputs with the same name from different
			// directories make putNextEntry throw a ZipException.
			ZipEntry zipentry = new ZipEntry(listFiles[i].getName());
			zipout.putNextEntry(zipentry);
			FileInputStream instr = new FileInputStream(listFiles[i].getAbsolutePath());
			for (;;) {
				int len = instr.read(buf);
				Trace.trace(TRACE_MASKD, " PE Data: bytes read =  " + len);
				if (len < 0) {
					zipout.closeEntry();
					break;
				}
				zipout.write(buf, 0, len);
				zipout.flush();
			}
			instr.close();
		}
		zipout.finish();
		zipout.close();
	}

	protected static File[] getFilesList(String pattern) throws HException {
		return getFilesList(pattern, pattern);
	}

	protected static File[] getFilesList(String pattern, String fileControlPattern) throws HException {
		Trace.trace(TRACE_MASKT, "-> TsdUtils::getFilesList() pattern=" + pattern);
		// A pattern containing a separator names its own directory. Otherwise the directory comes
		// from BaseFileControl via fileControlPattern, so listing and lookup can use different
		// masks. For example, the CKS files are listed with bbrcmr??.??? but located through
		// bbrcmrc?.dat.
		int fileCharIndex = pattern.lastIndexOf(File.separatorChar);
		String dirPath, s;
		if (fileCharIndex >= 0) {
			dirPath = pattern.substring(0, fileCharIndex + 1);
			s = pattern.substring(fileCharIndex + 1);
		} else {
			try {
				dirPath = BaseFileControl.getFilePath(fileControlPattern);
				Trace.trace(TRACE_MASKF, "TsdUtils.getFilesList in " + dirPath);
				s = pattern;
			} catch (HException e) {
				logError("TsdUtils.getFilesList: error getting file path for '" + pattern + "'.", e, false);
				throw e;
			}
		}
		File comFile = new File(dirPath);
		GlobFilenameFilter filter = new GlobFilenameFilter(s, true);
		Trace.trace(TRACE_MASKF, "getFilesList: dirPath=" + dirPath + " maskString=" + s);
		// File.listFiles returns null when the directory cannot be read, and its order is not
		// defined.
		return comFile.listFiles(filter);
	}

	public static boolean htsi_proc_sysref() throws HException {

		String file_name, filepath;

		Trace.trace(TRACE_MASKT, "<> TransmitSvcUtils.htsi_proc_sysref ");

		try {
			filepath = BaseFileControl.getFilePath("acusref.dat");
			file_name = filepath + "acusref.dat";
		} catch (HException h) {
			logError("TsdUtils.htsi_proc_sysref: error getting filepath for acusref.dat", h, false);
			throw h;
		}
		Trace.trace(TRACE_MASKD, "TsdUtils.htsi_proc_sysref: filepath =" + file_name);

		// Version 1.0 is written when the file has no 10-byte header to keep a version from.
		byte version[] = new byte[2];
		version[0] = 1;
		version[1] = 0;

		Date oldDate = null;

		// the first 10 bytes of acusref.dat hold the version (2 bytes) and the date of the last run (8 bytes);
		// log entries since that date are written after a new version and date

		// read old date
		try {
			// A missing or short file leaves oldDate null, so every log entry is retrieved. A
			// missing file raises FileNotFoundException, which this IOException handler covers.
			InputStream inputFile = new FileInputStream(file_name);
			byte[] buffer = new byte[10];
			int bytesRead = inputFile.read(buffer);
			if (bytesRead == 10) // there was a date
			{
				version[0] = buffer[0];
				version[1] = buffer[1];
				Date readDate = getDate(buffer, 2);
				if (readDate != null) {
					oldDate = readDate;
					Trace.trace(TRACE_MASKF, "TsdUtils.htsi_proc_sysref: old date =" + oldDate + "("
											 + buildLogDate(oldDate) + ")");
				}
			} else {
				// no date, all log entries are retrieved
				Trace.trace(TRACE_MASKF, "TsdUtils.htsi_proc_sysref: no date found in file");
			}
			inputFile.close();
		} catch (IOException e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.htsi_proc_sysref: unable to read file for date");
		}
		// new date to store in the file
		Date newDate = new Date();
		// The current time becomes the stored date, so the next run retrieves only entries logged
		// after this one.
		byte dateString[] = setDate(newDate);
		Trace.trace(TRACE_MASKD, "TsdUtils.htsi_proc_sysref new date=" + newDate + "(" + buildLogDate(newDate) + ")");

		try {
			Log logEntries[] = Log.retrieve(null, null, null, oldDate, null, null, null, null);
			Trace.trace(TRACE_MASKF, "logEntries.length = " + logEntries.length);
			// The whole file is replaced: the 10-byte header first, then one record per log entry.
			OutputStream output = new FileOutputStream(file_name);
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(output, 8 * 1024);
			bufferedOutput.write(version);
			bufferedOutput.write(dateString);

			Short logUser = null;
			Date logTimestamp = null;
			// Entries are written from the last array element to the first.
			for (int i = logEntries.length - 1; i >= 0; i--) {
				// get logEntry data elements
				String logClassStr = HexString.toHex(logEntries[i].getLogClass(), true).toUpperCase();
				String logTypeStr = HexString.toHex(logEntries[i].getLogType(), true).toUpperCase();
				logUser = new Short(logEntries[i].getUser());
				String logUserStr = HexString.toHex(logUser, true).toUpperCase();
				String logEventIdStr = logClassStr + logTypeStr + logUserStr;
				Trace.trace(TRACE_MASKD, "Tsd:htsi_proc_sysref logEntry " + i + " " + logEventIdStr);
				logTimestamp = logEntries[i].getTimestamp();
				String logEventNameStr = logEntries[i].getEventName();
				int eventNameLength = logEventNameStr.length();
				// Event names are fixed at 12 characters: "ABC" gets 9 trailing blanks, and a
				// 15-character name loses its last 3.
				if (eventNameLength > 12) {
					logEventNameStr = logEventNameStr.substring(0, 12);
				} else if (eventNameLength < 12) {
					logEventNameStr += blanks12.substring(0, 12 - eventNameLength);
				}
				String towerData = logEntries[i].getTowerData();
				String logDataStr;
				if (towerData == null) {
					Trace.trace(TRACE_MASKF, "Tsd:htsi_proc_sysref towerData=null for logEntry " + i + ". Skipping.");
					// This uses the same 20-character layout that formatTowerData returns, all
					// blanks except the two NUL separators.
					logDataStr = "        " + nullByte + "        " + nullByte + "  ";
				} else {
					logDataStr = formatTowerData(logEntries[i].getTowerData());
				}

				// get message type; if logEntry.isError(), E, and I otherwise;
				String type_log;
				if (logEntries[i].isError()) {
					type_log = "E";
				} else {
					type_log = "I";
				}

				// Record layout, with each field ended by a NUL: event id (hex of class, type and
				// user), the date and time from buildLogDate (which holds its own NUL between
				// them), E or I, the 12-character name, and the tower data.
				String htsi_refcode_data = logEventIdStr + nullByte + buildLogDate(logTimestamp) + nullByte + type_log
										   + nullByte + logEventNameStr + nullByte + logDataStr + nullByte;

				Trace.trace(TRACE_MASKD, "TsdUtils.htsi_proc_sysref: For logEntry #" + i + " entry='"
										 + htsi_refcode_data + "'");
				// getBytes uses the platform default charset.
				bufferedOutput.write(htsi_refcode_data.getBytes());
			}
			try {
				bufferedOutput.flush();
				bufferedOutput.close();
				output.close();
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF, "TsdUtils.htsi_proc_sysref: Error flushing or closing acusref.dat");
				Trace.trace(TRACE_MASKF, e);
			}
			return true;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.htsi_proc_sysref: exception");
			Trace.trace(TRACE_MASKF, e);
			// Any failure while retrieving or writing is wrapped and rethrown as an HException to
			// the caller.
			HException h = new HException(e);
			logError("TsdUtils.htsi_proc_sysref: IOException writing acusref.dat", h, false);
			throw h;
		}
	}

	// run the native save command for the selected TSAD type and copy its output to iqzqtsad.dat
	private static void saveTsadData(boolean tsad) {
		// true selects iqzqtsa2 and its output iqzqtsad.trm; false selects iqzqtsa1 and
		// iqzqfedc.trm.
		String command = "iqzqtsa2";
		String filename = "iqzqtsad.trm";
		if (tsad == false) {
			command = "iqzqtsa1";
			filename = "iqzqfedc.trm";
		}

		try {
			NativeProcess np = NativeProcess.exec(new NativeProcessParameters(command));
			Trace.trace(TRACE_MASKD, "TsdUtils.saveTsadData: waiting");
			np.waitFor();
			Trace.trace(TRACE_MASKF, "TsdUtils.saveTsadData: done waitng");
			// The exit value is only traced; the copy below runs even when the command failed.
			int rc = np.exitValue();
			Trace.trace(TRACE_MASKF, "TsdUtils.saveTsadData: rc=" + rc);
		} catch (Exception e) {
			logError("TsdUtils.saveTsadData: error executing native process for save tsad data", e, false);
		}
		try {
			xdfc_file_copy(filename, "iqzqtsad.dat");
		} catch (Exception e) {
			logError("TsdUtils.saveTsadData: error copying save tsad file, " + filename, e, false);

		}

	}

	private static void getTsadHMCSerials() {
		// intentionally empty
	}

	// rewrite acusevt.trm without the BBRUCFG.DAT entry
	private static void rewriteTsadFile()
	{
		Trace.trace(TRACE_MASKT, "-> TransmitSvcDataUtils::rewriteTsadFile()");
		String filename = "acusevt.trm";
		try {
			filename = BaseFileControl.getFilePath(filename) + filename;
		} catch (HException e) {
			logError("TsdUtils.rewriteTsadFile: can't get filepath for acusevt.trm", e, false);
			return;
		}
		// A missing acusevt.trm leaves nothing to rewrite.
		ArrayList filelist = readTrm(filename);
		if (filelist == null) {
			return;
		}
		String removeFile = "BBRUCFG.DAT";
		ArrayList newList = new ArrayList();
		// The one-element array only supplies the element type for toArray.
		String[] sample = new String[1];
		for (Iterator files = filelist.iterator(); files.hasNext();) {
			String file = (String) files.next();
			// The match is case-sensitive and on the end of the line, so any path ending in
			// BBRUCFG.DAT is dropped.
			if (!file.endsWith(removeFile)) {
				newList.add(file);
			}
		}
		// call write trm with a null pattern since filelist already has filepaths
		writeTrm((String[]) newList.toArray(sample), null, filename, null);
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::rewriteTsadFile()");
		return;

	}

	/*******************************************************************************************************************
	 * Other helper methods
	 ******************************************************************************************************************/

	/**
	 * Determine whether any files match the search pattern.
	 * 
	 * @param pattern The full search pattern, including the directory.
	 * 
	 * @return true if one or more files match the pattern or false if no files match the pattern.
	 */
	public static boolean checkFilePattern(String pattern) {
		Trace.trace(TRACE_MASKT, "-> TransmitSvcUtils.checkFilePattern: pattern = " + pattern);

		try {
			File fileList[] = getFilesList(pattern);
			Trace.trace(TRACE_MASKF, "<-TsdUtils.checkFilePattern: number of files = " + fileList.length);
			return (fileList.length > 0);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.checkFilePattern: Exception thrown");
			Trace.trace(TRACE_MASKF, e);
			return false;
		}

	}

	/**
	 * Convert 8 bytes, beginning at offset, into a Date object, and return the date.
	 * 
	 * @param todStruct The byte array to process.
	 * 
	 * @param offset The offset in the byte array at which to begin the conversion.
	 * 
	 * @return The Date object.
	 */
	public static Date getDate(byte[] todStruct, int offset) {
		// Needs 8 bytes from offset; fewer yields null, which htsi_proc_sysref treats as having no
		// previous date.
		if ((todStruct.length - offset) < 8) // invalid array passed
		{
			return null;
		}
		Trace.trace(TRACE_MASKD, "get date=" + HexString.toHex(todStruct));
		UserContext userContext = UserContext.getCurrentUserContext();
		Calendar oldCal = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
		// Layout of the 8 bytes: year high byte and low byte, month as Calendar's 0-based value,
		// day, hour, minute, second, hundredths. Example: 0x07 0xE8 gives (7 << 8) + 232 = 2024.
		oldCal.set(Calendar.YEAR, (getByteNum(todStruct[offset]) << 8) + getByteNum(todStruct[offset + 1]));
		oldCal.set(Calendar.MONTH, getByteNum(todStruct[offset + 2]));
		oldCal.set(Calendar.DAY_OF_MONTH, getByteNum(todStruct[offset + 3]));
		oldCal.set(Calendar.HOUR_OF_DAY, getByteNum(todStruct[offset + 4]));
		oldCal.set(Calendar.MINUTE, getByteNum(todStruct[offset + 5]));
		oldCal.set(Calendar.SECOND, getByteNum(todStruct[offset + 6]));
		// Stored hundredths are multiplied by 10, so a stored 34 gives 340 ms.
		oldCal.set(Calendar.MILLISECOND, getByteNum(todStruct[offset + 7]) * 10);
		return oldCal.getTime();
	}

	/**
	 * Convert a Date object into 8 bytes.
	 * 
	 * @param date The Date object.
	 * 
	 * @return The byte equivalent to the Date object.
	 */
	public static byte[] setDate(Date date) {
		final int andNum = 0xFF;
		final int orNum = 0xFFFFFF00;
		UserContext userContext = UserContext.getCurrentUserContext();
		Calendar cal = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
		cal.setTime(date);
		byte tod[] = new byte[8];
		int val = cal.get(Calendar.YEAR);
		// Year 2024 (0x07E8) stores 0x07 here.
		tod[0] = (byte) (val >> 8); // high byte of the year
		// Both branches yield the same low byte. For 2024 the low part is 232, which is over 127,
		// and (byte)(2024 | 0xFFFFFF00) is 0xE8, the same as (byte)(2024 & 0xFF).
		tod[1] = ((val & andNum) > 127) ? (byte) (val | orNum) : (byte) (val & andNum);
		tod[2] = (byte) cal.get(Calendar.MONTH);
		tod[3] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		tod[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		tod[5] = (byte) cal.get(Calendar.MINUTE);
		tod[6] = (byte) cal.get(Calendar.SECOND);
		// Milliseconds are kept as hundredths, 0 to 99, so 345 ms is stored as 34.
		tod[7] = (byte) (cal.get(Calendar.MILLISECOND) / 10);
		Trace.trace(TRACE_MASKD, "set date=" + HexString.toHex(tod));
		return tod;
	}

	/**
	 * Convert a Date object into a String in the format MM-DD-YY.
	 * 
	 * @param date The Date object.
	 * 
	 * @return The String equivalent to the Date object.
	 */

	public static String formatHtsiDate(Date date) {
		UserContext userContext = UserContext.getCurrentUserContext();
		Calendar cal = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
		cal.setTime(date);
		String year = nf4.format(cal.get(Calendar.YEAR));
		// The year keeps its last two digits: nf4 gives "2024" and substring(2) gives "24".
		return nf2.format(cal.get(Calendar.MONTH) + 1) + "-" + nf2.format(cal.get(Calendar.DAY_OF_MONTH)) + "-" + year
			   .substring(2);
	}

	/**
	 * Convert a Date object into a String in the format HH:MM:SS:SS.
	 * 
	 * @param date The Date object.
	 * 
	 * @return The String equivalent to the Date object.
	 */
	public static String formatHtsiTime(Date date) {
		UserContext userContext = UserContext.getCurrentUserContext();
		Calendar cal = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
		cal.setTime(date);
		// The last field is hundredths: 340 ms prints as "34".
		return nf2.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" + nf2.format(cal.get(Calendar.MINUTE)) + ":"
			   + nf2.format(cal.get(Calendar.SECOND)) + ":" + nf2.format(cal.get(Calendar.MILLISECOND) / 10);
	}

	/**
	 * Convert a byte into its unsigned int value. All values returned are, therefore, between 0 and 255.
	 * 
	 * @param num The byte to convert.
	 * 
	 * @return The converted int.
	 */
	public static int getByteNum(byte num) {
		final byte andByte = 0x7F;
		// andByte + 128 is 255, so a negative byte is masked to its unsigned value: (byte) 0xE8,
		// which is -24, gives 232.
		int ans = (num < 0) ? num & (andByte + 128) : num; // masks to the low 8 bits
		Trace.trace(TRACE_MASKD, "Tsd getByteNum " + HexString.toHex(num) + "=" + ans);
		return ans;
	}

	/**
	 * Append the contents of one file to the end of another.
	 * 
	 * @param file1 The file to append to file2.
	 * 
	 * @param file2 The file to which file1 will be appended.
	 */
	public static void append(File file1, File file2) throws FileNotFoundException, IOException {

		InputStream file1Input = new FileInputStream(file1);
		BufferedInputStream bufFile1Input = new BufferedInputStream(file1Input, 8 * 1024);
		// Opened in append mode; file2 is created if it does not exist.
		OutputStream file2Output = new FileOutputStream(file2, true);
		BufferedOutputStream bufFile2Output = new BufferedOutputStream(file2Output, 8 * 1024);
		byte[] buffer = new byte[8 * 1024];
		int bytesRead = bufFile1Input.read(buffer);
		while (bytesRead != -1) {
			bufFile2Output.write(buffer, 0, bytesRead);
			bytesRead = bufFile1Input.read(buffer);
		}
		try {
			bufFile1Input.close();

		} catch (IOException e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.append: Exception on input stream close");
			Trace.trace(TRACE_MASKF, e);
		}
		try {
			bufFile2Output.flush();
		} catch (IOException e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.append: Exception on output stream flush");
			Trace.trace(TRACE_MASKF, e);
		}
		try {
			bufFile2Output.close();

		} catch (IOException e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.append: Exception on output stream close");
			Trace.trace(TRACE_MASKF, e);
		}
	}

	/**
	 * Append the contents of a file to an output stream, then flush and close the stream.
	 * 
	 * @param inputFile The file to append.
	 * 
	 * @param bufFileOutput The stream to which inputFile will be appended.
	 */
	public static void append(File inputFile, BufferedOutputStream bufFileOutput) throws FileNotFoundException,
			IOException {

		// Closes the stream that was passed in, so the caller must not write to it afterwards;
		// prependHeader relies on this to close the target.
		InputStream fileInput = new FileInputStream(inputFile);
		BufferedInputStream bufFileInput = new BufferedInputStream(fileInput, 8 * 1024);

		byte[] buffer = new byte[8 * 1024];
		int bytesRead = bufFileInput.read(buffer);
		while (bytesRead != -1) {
			bufFileOutput.write(buffer, 0, bytesRead);
			bytesRead = bufFileInput.read(buffer);
		}
		try {
			bufFileInput.close();
		} catch (IOException e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.append: Exception on input stream close");
			Trace.trace(TRACE_MASKF, e);
		}
		try {
			bufFileOutput.flush();
		} catch (IOException e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.append: Exception on output stream flush");
			Trace.trace(TRACE_MASKF, e);
		}
		try {
			bufFileOutput.close();
		} catch (IOException e) {
			Trace.trace(TRACE_MASKF, "TsdUtils.append: Exception on output stream close");
			Trace.trace(TRACE_MASKF, e);
		}
	}

	/**
	 * Write a header line followed by the contents of the source file to the target file.
	 * 
	 * @param srcFilename name of file to prepend header to
	 * 
	 * @param targetFilename name of file to receive contents of srcFilename prepended with header
	 * 
	 * @param line header string to prepend to srcFilename
	 */
	public static void prependHeader(String srcFilename, String targetFilename, String line) throws HException {

		File srcFile, destFile;
		String refPath;
		Trace.trace(TRACE_MASKT, "-> TransmitSvcUtils.prependHeader");
		// Paths are resolved before the source is checked; a lookup failure propagates as an
		// HException.
		refPath = BaseFileControl.getFilePath(targetFilename);
		destFile = new File(refPath + targetFilename);
		refPath = BaseFileControl.getFilePath(srcFilename);
		srcFile = new File(refPath + srcFilename);
		if (!srcFile.exists()) {
			HException h = new HException("No source file for: " + refPath + srcFilename);
			logError("TransmitSvcDataUtils.prependHeader: " + refPath + srcFilename + " does NOT exist", h, false);
			throw h;
		}
		try {
			// The target is truncated and rewritten: the header first, then the full source.
			BufferedOutputStream bufFileOutput = new BufferedOutputStream(new FileOutputStream(destFile), 8 * 1024);
			bufFileOutput.write(line.getBytes());
			append(srcFile, bufFileOutput);
		} catch (FileNotFoundException e) {
			HException h = new HException("File not found for output: " + destFile);
			logError("TransmitSvcDataUtils.prependHeader: FileNotFoundException thrown for: " + destFile, h, false);
			throw h;
		} catch (IOException e) {
			HException h = new HException("Error writing to file '" + destFile + "'");
			logError("TransmitSvcDataUtils:prependHeader: Error writing to file " + destFile, h, false);
			throw h;
		}
		Trace.trace(TRACE_MASKT, "<- TransmitSvcDataUtils::prependHeader()");
	}

	/**
	 * Returns a String representing the current date followed by a blank character. The String is used in
	 * the header passed to prependHeader and is followed there by 94 blanks and "#\r\n".
	 * 
	 * @return
	 */
	private static String buildVpdDate() {
		UserContext userContext = UserContext.getCurrentUserContext();
		Calendar date = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
		StringBuffer buffer = new StringBuffer();
		// This builds 14 digits and one blank: a 4-digit year, then two digits each for month,
		// day, hour, minute and second. The 15 characters form part of the 129-byte HMC header.
		buffer.append(nf4.format(date.get(Calendar.YEAR)));
		buffer.append(nf2.format(date.get(Calendar.MONTH) + 1));
		buffer.append(nf2.format(date.get(Calendar.DAY_OF_MONTH)));
		buffer.append(nf2.format(date.get(Calendar.HOUR_OF_DAY)));
		buffer.append(nf2.format(date.get(Calendar.MINUTE)));
		buffer.append(nf2.format(date.get(Calendar.SECOND)));
		buffer.append(" ");
		return buffer.toString();
	}

	private static String buildLogDate(Date inDate) {
		// Null or the epoch gives a placeholder of zeros instead of a formatted time.
		if (inDate == null || inDate.getTime() == 0) {
			return "00-00-00 00:00:00:00";
		}
		UserContext userContext = UserContext.getCurrentUserContext();
		Calendar date = Calendar.getInstance(userContext.getTimeZone(), userContext.getLocale());
		date.setTime(inDate);
		StringBuffer buffer = new StringBuffer();
		// The month is shifted from Calendar's 0-based value, so March prints as "03". Example: 5
		// March 2024 14:07:09.340 gives "03-05-24", a NUL, then "14:07:09:34".
		buffer.append(nf2.format(date.get(Calendar.MONTH) + 1));
		buffer.append("-");
		buffer.append(nf2.format(date.get(Calendar.DAY_OF_MONTH)));
		buffer.append("-");
		buffer.append(nf4.format(date.get(Calendar.YEAR)).substring(2));
		buffer.append(nullByte);
		buffer.append(nf2.format(date.get(Calendar.HOUR_OF_DAY)));
		buffer.append(":");
		buffer.append(nf2.format(date.get(Calendar.MINUTE)));
		buffer.append(":");
		buffer.append(nf2.format(date.get(Calendar.SECOND)));
		buffer.append(":");
		// add millisec
		buffer.append(nf2.format(date.get(Calendar.MILLISECOND) / 10));

		return buffer.toString();
	}

	/**
	 * Get the size of a file.
	 * 
	 * @return Size of the file.
	 */
	public static long getFileLength(String filename) throws HException {
		Trace.trace(TRACE_MASKT, "<> TransmitSvcUtils.getFileLength");
		String refPath;
		File file;
		refPath = BaseFileControl.getFilePath(filename);
		file = new File(refPath + filename);
		// File.length returns 0 for a missing file, so the HMC header would then show "00000".
		return file.length();
	}

	private static void logError(String msg, Throwable t, boolean infoOnly) {
		Trace.trace(TRACE_MASKF, msg);
		if (t != null) {
			Trace.trace(TRACE_MASKF, t);
		}
		FrameworkLog errLog;
		// When a throwable is given, it is attached to the log entry as well as traced.
		if (t != null) {
			errLog = new FrameworkLog(logInfo, FILE_PROCESSING_ERROR, t);
		} else {
			errLog = new FrameworkLog(logInfo, FILE_PROCESSING_ERROR);
		}
		errLog.add(msg);
		// infoOnly chooses the INFO_LOG attributes; otherwise the log's default attributes apply.
		if (infoOnly) {
			errLog.log(infoLog);
		} else {
			errLog.log();
		}

	}

	private static String formatTowerData(String towerData) {
		String refcode = "        ";
		String refcodeext = "        ";
		String statusBytes = "  ";

		// Tokens are split on whitespace. The refcode and extension are padded with blanks or cut
		// to 8 characters, and the status to 2. Example: "A1B2 C3 X" gives "A1B2    ", NUL, "C3
		// ", NUL, "X ". The result is always 20 characters, and all blanks apart from the
		// separators when towerData holds no tokens.
		StringTokenizer tokens = new StringTokenizer(towerData);
		if (tokens.hasMoreTokens())
		{
			String temp = tokens.nextToken();
			if (temp.length() < 8) {
				refcode = temp + refcode.substring(0, 8 - temp.length());
			} else {
				refcode = temp.substring(0, 8);
			}
			if (tokens.hasMoreTokens()) {
				temp = tokens.nextToken();
				if (temp.length() < 8) {
					refcodeext = temp + refcodeext.substring(0, 8 - temp.length());
				} else {
					refcodeext = temp.substring(0, 8);
				}
				if (tokens.hasMoreTokens()) {
					temp = tokens.nextToken();
					if (temp.length() == 1) {
						statusBytes = temp + " ";
					} else {
						statusBytes = temp.substring(0, 2);
					}
				}
			}
		}

		return refcode + nullByte + refcodeext + nullByte + statusBytes;
	}

	private static String fixLengthStringNullPad(String initString, int length) {
		if (initString.length() == length) {
			return initString;
		} else {
			StringBuffer buffer = new StringBuffer(initString);
			buffer.setLength(length); // truncates or null pads at end
			return buffer.toString();
		}
	}

	private static String fixLengthString(String initString, int length, char padChar) {
		int currLength = initString.length();
		if (currLength == length) {
			return initString;
		} else if (currLength > length) {
			return initString.substring(0, length);
		} else {
			// Example: "ABC", 5, '*' gives "ABC**"; "ABCDEF", 4 gives "ABCD".
			char[] pad = new char[length - currLength];
			for (int i = 0; i < pad.length; i++) {
				pad[i] = padChar;
			}
			return initString + new String(pad);

		}
	}
}
