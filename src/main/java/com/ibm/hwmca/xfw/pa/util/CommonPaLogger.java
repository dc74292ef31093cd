/*
 * Static helpers that write framework log entries under one shared class log info, plus the error
 * IDs and reference-code strings callers pass with them. One logIt overload uses a flag to choose
 * between the default log() and an info-only log with the user field set to 0. The other overload
 * passes a caller-supplied user value and always uses the default log(). main is a command-line
 * stub that drives these overloads.
 */
package com.ibm.hwmca.xfw.pa.util;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.util.Trace;

public class CommonPaLogger {
	private static final String TRACE_MASKT = "XPALOGGT";
	private static final String TRACE_MASKF = "XPALOGGF";
	private static final String TRACE_MASKD = "XPALOGGD";
	private static final boolean UNIT_TEST = false;
	/**
	 * Every entry written by this class carries this same class log info.
	 */
	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
			(byte) 50, "PA Error");

	public static final short ERRID_0001 = (short) 0x0001;
	public static final short ERRID_1001 = (short) 0x1001;
	public static final short ERRID_1002 = (short) 0x1002;
	public static final short ERRID_1003 = (short) 0x1003;
	public static final short ERRID_1004 = (short) 0x1004;
	public static final short ERRID_1005 = (short) 0x1005;
	public static final short ERRID_1006 = (short) 0x1006;
	public static final short ERRID_1007 = (short) 0x1007;
	public static final short ERRID_1008 = (short) 0x1008;
	public static final short ERRID_1009 = (short) 0x1009;
	public static final short ERRID_100A = (short) 0x100A;
	public static final short ERRID_100B = (short) 0x100B;
	public static final short ERRID_100C = (short) 0x100C;
	public static final short ERRID_100D = (short) 0x100D;
	public static final short ERRID_100E = (short) 0x100E;
	public static final short ERRID_100F = (short) 0x100F;
	public static final short ERRID_1010 = (short) 0x1010;
	public static final short ERRID_1011 = (short) 0x1011;
	public static final short ERRID_1012 = (short) 0x1012;
	public static final short ERRID_1013 = (short) 0x1013;
	public static final short ERRID_1014 = (short) 0x1014;
	public static final short ERRID_1015 = (short) 0x1015;
	public static final short ERRID_1016 = (short) 0x1016;
	/**
	 * As a short this is -1.
	 */
	public static final short ERRID_FFFF = (short) 0xFFFF;
	/**
	 * All the dump codes end in "32FFFF". The prefix constants equal the first two characters of
	 * the matching dump code, and the PHMC and ZHMC values are identical.
	 */
	public final static String JVM_DUMP_REFCODE = "AA32FFFF";
	public final static String PHMC_JVM_DUMP_REFCODE = "E332FFFF";
	public final static String ZHMC_JVM_DUMP_REFCODE = "E332FFFF";
	public final static String ZSE_JVM_DUMP_REFCODE = "E132FFFF";
	public final static String ZSE_REFCODE_PREFIX = "E1";
	public final static String ZHMC_REFCODE_PREFIX = "E3";
	public final static String PHMC_REFCODE_PREFIX = "E3";

	/**
	 * 
	 * @param errorId
	 * @param reasonCode
	 * @param thrown
	 * @param invokePa
	 *            -- boolean, whether to invoke PA or only write an info log
	 */
	public static LogEntryId logIt(short errorId, int reasonCode,
			Throwable thrown, boolean invokePa) {
		LogEntryId log = null;
		Trace.trace(TRACE_MASKD, "--> LogIt()");
		if (invokePa) {
			Trace.trace(TRACE_MASKD, "Invoke PA");
			// The user field is 0 here; the second overload lets a caller supply it.
			log = new FrameworkLog(classLogInfo, (short) 0, errorId,
					reasonCode, thrown).log();
		} else {
			Trace.trace(TRACE_MASKD, "Just log it");
			// Same entry as the other branch, but written with the INFO_LOG attribute.
			log = new FrameworkLog(classLogInfo, (short) 0, errorId,
					reasonCode, thrown).log(LogAttributes.INFO_LOG);
		}
		Trace.trace(TRACE_MASKD, "<-- LogIt()");
		return log;
	}

	/**
	 * Logs the error with the given user value and invokes PA.
	 * 
	 * @param errorId
	 * @param reasonCode
	 * @param thrown
	 * @param user
	 */
	public static LogEntryId logIt(short errorId, int reasonCode,
			Throwable thrown, short user) {
		LogEntryId log = null;
		Trace.trace(TRACE_MASKD, "--> LogIt(errorId,reasonCode, thrown, user)");
		Trace.trace(TRACE_MASKD,
				"Invoke PA the idea is that user will cause call home or not");
		// The user value is passed through unchanged, and the default log() is used regardless of
		// it.
		log = new FrameworkLog(classLogInfo, user, errorId, reasonCode, thrown)
				.log();
		Trace.trace(TRACE_MASKD, "<-- LogIt()");
		return log;
	}

	public static void main(String args[]) {
		// run the test here
		System.out.println("running");
		try {
			Trace.trace(TRACE_MASKD, "--> CommonPaLogger test stub");

			Trace.trace(TRACE_MASKD, "log an error");
			// With no arguments a fixed test entry is logged: errorId -3, reason 65535, PA
			// invoked. Exactly three arguments log a custom entry; any other count prints usage
			// and returns.
			if (args.length == 0) {
				HException testException = new HException("Test exception");
				logIt((short) -3, 65535, testException, true);
			} else if (args.length != 3) {
				System.out
						.println("use 3 parms = (short) errorId, int errorReason,short user");
				Trace.trace(TRACE_MASKD, "<-- CommonPaLogger test stub");
				return;
			} else { // log with the given user
				// errorId and reason are parsed as decimal but user as hex: "4097 5 1F" logs
				// errorId 0x1001, reason 5, user 31. A user of "FFFF" is above Short.MAX_VALUE, so
				// it throws NumberFormatException, which is traced by the catch below.
				System.out.println("3 parms were (short) errorId "
						+ Short.parseShort(args[0]) + " int errorReason "
						+ Integer.parseInt(args[1]) + " ,short user "
						+ Short.parseShort(args[2], 16));

				HException testException = new HException("Test with setting user");
				logIt(Short.parseShort(args[0]), Integer.parseInt(args[1]),
						testException, Short.parseShort(args[2], 16));

			}
			Trace.trace(TRACE_MASKD, "done");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "got an exception");
			Trace.trace(TRACE_MASKD, e);
		}
		Trace.trace(TRACE_MASKD, "<-- CommonPaLogger test stub");

	}

}
