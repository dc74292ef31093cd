package com.ibm.hwmca.xfw.service;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * Manages per-session trace files. Each session's state lives under PE_TRACE_KEY in the caller's
 * Map, so sessions using different maps write to separate files.
 */
public class PETrace {

	/**
	 * Returns the dated file name, or "" if the file could not be opened. On failure the key is
	 * set to null, so later petrace calls write only to Trace.
	 */
	public static synchronized String start(Map userData, String traceFileName, int maxTraceFileSize, int maxNumberTraceFiles) {

		Trace.trace(TRACE_MASKT, "-> Starting PETrace for file(" + traceFileName + "),maxsize(" + maxTraceFileSize
				+ "),maxnum(" + maxNumberTraceFiles + ")");
		PETraceControl control = new PETraceControl(maxTraceFileSize);
		// The control is stored before the file is opened. If opening fails, the catch block below
		// replaces it with null.
		userData.put(PE_TRACE_KEY, control);
		try {
			// Pruning runs before the new file is created, so up to maxNumberTraceFiles older
			// files can remain next to the new one.
			pruneOldTraceFiles(traceFileName, maxNumberTraceFiles);
			// The name is prefix + getNow() + ".trm", which matches the pattern pruneOldTraceFiles
			// looks for.
			String datedTraceFileName = traceFileName + getNow() + ".trm";
			File fileToWrite = new File(datedTraceFileName);
			FileOutputStream fos = new FileOutputStream(fileToWrite);
			// Entries reach the file only when this 1000-byte buffer fills, or when stop flushes
			// it.
			BufferedOutputStream bos = new BufferedOutputStream(fos, 1000);
			control.setOutputStream(bos);
			Trace.trace(TRACE_MASKT, "<- PETrace file: " + datedTraceFileName);
			return datedTraceFileName;

		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<-! Exception caught during PETrace.start for file " + traceFileName
					+ ", PETrace NOT started");
			Trace.trace(TRACE_MASKT, "Exception: " + e);
			Trace.trace(TRACE_MASKT, e);
			userData.put(PE_TRACE_KEY, null);
		}
		return "";
	}

	/**
	 * Safe to call without start: it logs and still clears the key.
	 */
	public static synchronized void stop(Map userData) {
		PETraceControl control = (PETraceControl)userData.get(PE_TRACE_KEY);
		try {
			if (control != null) {
				OutputStream outputStream = control.getOutputStream();

				if (outputStream != null) {
					// Flush first so buffered entries are written before the stream closes.
					outputStream.flush();
					outputStream.close();
				}

			} else {
				Trace.trace(TRACE_MASKT, "PETrace.stop PE_TRACE_KEY not set in userData Map (PETrace.start not called???)");
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "PETrace.stop Exception caught stopping PETrace: " + e);
			Trace.trace(TRACE_MASKT, e);
		}
		finally {
			// Always cleared, even if flush or close threw, so later petrace calls stop writing to
			// this control.
			userData.put(PE_TRACE_KEY, null);
		}
	}

	/**
	 * Write a debug trace entry to file.
	 * 
	 * @param debugString	Attach this String to the debug trace entry.
	 */
	public static void petrace(Map userData, String debugString) {

		// Any exception is swallowed and printed, so tracing never fails the caller. Trace gets
		// the entry even when no file is active.
		try {
			PETraceControl control = (PETraceControl)userData.get(PE_TRACE_KEY);
			if (control != null) {
				control.addTraceEntry( formatTraceEntry(debugString) );
			}
			
			Trace.trace(TRACE_MASKF, "PETrace: " + debugString);

		} catch (Exception e) {
			System.out.println("exception caught writing PETrace entry - skipping");
		}
	}

	/**
	 * Write a debug trace entry to file.
	 * 
	 * @param traceMask	Trace mask this entry will make use of.
	 * @param debugString	Attach this String to the debug trace entry.
	 */
	public static void petrace(Map userData, String traceMask, String debugString) {

		try {
			PETraceControl control = (PETraceControl)userData.get(PE_TRACE_KEY);
			if (control != null) {
				// The file entry is written before the mask is inspected, so a short mask still
				// reaches the file but not Trace.
				control.addTraceEntry( formatTraceEntry(traceMask + " " + debugString) );
			}
			
			// The mask must have at least 8 characters, as in "XRVTRACT". A shorter one throws
			// here and is caught below.
			char charMask = traceMask.charAt(7);
			switch (charMask) {
			case 'D':
				Trace.trace(traceMask, debugString);
				break;
			case 'F':
				Trace.trace(traceMask, debugString);
				break;
			case 'T':
			default:
				Trace.trace(traceMask, debugString);
				break;
			}
			
		} catch (Exception e) {
			System.out.println("exception caught writing PETrace entry - skipping");
		}
	}

	/**
	 * Write a debug trace entry to file.
	 * 
	 * @param throwable	Dump this throwable and stack trace.
	 */
	public static void petrace(Map userData, Throwable throwable) {

		try {
			
			// Only the class name and line number of each frame are recorded; the exception
			// message is not.
			StackTraceElement[] ste = throwable.getStackTrace();
			String debugString = "Exception: " + throwable.getClass() + "\n";

			for (int i = 0; i < ste.length; i++) {
				debugString = debugString + ste[i].getClassName() + ":" + ste[i].getLineNumber() + "\n";
			}
			
			PETraceControl control = (PETraceControl)userData.get(PE_TRACE_KEY);
			if (control != null) {
				control.addTraceEntry( formatTraceEntry(debugString) );
			}
			
			Trace.trace(TRACE_MASKF, "PETrace: " + debugString);

		} catch (Exception e) {
			System.out.println("exception caught writing PETrace entry - skipping");
		}
	}

	private static String formatTraceEntry(String debugString) {
		// Frame 0 is this method, frame 1 the petrace overload, and frame 2 its caller. This must
		// be called directly from a petrace method, or the reported location shifts.
		StackTraceElement[] ste = new Exception().getStackTrace();
		String filename;
		String lineNumber;
		if (ste != null && ste.length > 2) {
			filename = ste[2].getFileName();
			int trailer = filename.indexOf(".java");
			if (trailer != -1) {
				filename = filename.substring(0, trailer);
			}
			lineNumber = String.valueOf(ste[2].getLineNumber());
		}
		else {
			filename = "**unknown**";
			lineNumber = "???";
		}
		String date = getNow();
		// The thread hash is left-padded with zeros to 10 digits. For example, 12345 passes five
		// of the thresholds, giving "0000012345".
		int tid = Thread.currentThread().hashCode();
		String sTid = String.valueOf(tid);
		int pad = 0;
		if (tid < 1000000000) {
			pad++;
			if (tid < 100000000) {
				pad++;
				if (tid < 10000000) {
					pad++;
					if (tid < 1000000) {
						pad++;
						if (tid < 100000) {
							pad++;
							if (tid < 10000) {
								pad++;
								if (tid < 1000) {
									pad++;
									if (tid < 100) {
										pad++;
										if (tid < 10) {
											pad++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		while (pad > 0) {
			sTid = "0" + sTid;
			pad--;
		}
		// Example line: "<getNow>:0000012345:PETrace(76) text".
		return date+":"+sTid+":"+filename+"("+lineNumber+") "+debugString;
	}

	private static final String PE_TRACE_KEY = "PE_TRACE_KEY";

	private static final String TRACE_MASKT = "XRVTRACT";
	private static final String TRACE_MASKF = "XRVTRACF";

	/**
	 * Holds one trace file's stream and enforces its size cap. After the cap is hit, all further
	 * entries are ignored.
	 */
	private static class PETraceControl {
		private static final byte[] NL = { '\n' };
		private int size = 0;
		private boolean done = false;
		private OutputStream outputStream = null;
		private int maxTraceFileSize = 0;

		public PETraceControl(int maxTraceFileSize) {
			this.maxTraceFileSize = maxTraceFileSize;
		}

		/**
		 * Adds a trace entry.  If the trace file size is reached a warning
		 * is issued and future additions are ignored. 
		 * 
		 * @param debugString	String to write to trace file as a trace entry.
		 */
		public void addTraceEntry(final String debugString) {

			if (!done) {
				// size counts String characters, not bytes, and excludes the added newline. It
				// grows even when there is no stream. With a max of 100, entries of 60 and 50 give
				// 110: the second entry is dropped and the halt message is written instead.
				if ((size+=debugString.length()) > maxTraceFileSize) {
					if (outputStream != null) {
						try {
							// Written once without a trailing newline, because done stops every
							// later call.
							outputStream.write(new String("MAX trace file size reached (" + maxTraceFileSize + ").  Trace halted").getBytes());
						} catch (Exception toss) {}
					}
					done = true;
				}
				else {
					if (outputStream != null) {
						try {
							outputStream.write( debugString.getBytes() );
							if (!debugString.endsWith("\n")) {
								outputStream.write( NL );
							}
						} catch (Exception toss) {
							System.out.println(toss);
						}
					}
				}
			}
		}

		public void setOutputStream(OutputStream outputStream) {
			this.outputStream = outputStream;
		}

		public OutputStream getOutputStream() {
			return outputStream;
		}

		/**
		 * Flushes but never closes. A null stream throws here and the exception is ignored.
		 */
		protected void finalize() {
			try {
				outputStream.flush();
			} catch (Exception toss) {
				// do nothing;
			}
		}
	}

	/**
	 * Fields are year, month, day, hour, minute, second and milliseconds, in that order, with all but
	 * the year zero-padded.
	 */
	private static String getNow() { 

		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		String sYear = String.valueOf(year);

		int month = c.get(Calendar.MONTH) + 1;
		String sMonth = (month > 9 ? "" : "0") + String.valueOf(month);

		int day = c.get(Calendar.DAY_OF_MONTH);
		String sDay = (day > 9 ? "" : "0") + String.valueOf(day);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		String sHour = (hour > 9 ? "" : "0") + String.valueOf(hour);

		int min = c.get(Calendar.MINUTE);
		String sMin = (min > 9 ? "" : "0") + String.valueOf(min);

		int sec = c.get(Calendar.SECOND);
		String sSec = (sec > 9 ? "" : "0") + String.valueOf(sec);

		int milsec = c.get(Calendar.MILLISECOND);
		// Milliseconds are padded to three digits, so 7 becomes "007" and 45 becomes "045".
		String sMilsec = (milsec > 99 ? "" : (milsec < 10 ? "00" : "0")) + String.valueOf(milsec);

		return sYear + sMonth + sDay + sHour + sMin + sSec + sMilsec;
	}

	/**
	 * Removes older trace files so that no more than maxNumberTraceFiles of them remain.
	 * 
	 * @param traceFileFilter Path and file name prefix of the trace files. Files in that directory whose names
	 *        start with the prefix and end with .trm are considered; without a '/' the current directory is used.
	 * @param maxNumberTraceFiles Number of matching files to keep; the first ones in sorted name order are deleted.
	 */
	private static void pruneOldTraceFiles(final String traceFileFilter, int maxNumberTraceFiles) {

		Trace.trace(TRACE_MASKT, "PETrace.pruneOldTraceFiles for filenames: " + traceFileFilter);

		// split the filter into directory and file name prefix
		String traceFileDirectory = ".";
		// Only '/' is treated as a separator. Without one, the whole filter is the prefix and "."
		// is searched.
		int seperatorIndex = traceFileFilter.lastIndexOf("/");
		if (seperatorIndex != -1) {
			traceFileDirectory = traceFileFilter.substring(0, seperatorIndex);
		} 
		final String traceFileName = traceFileFilter.substring(seperatorIndex + 1);
		Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles directory to search: " + traceFileDirectory);

		// get all the files in the directory traceFileDirectory
		File directory = new File(traceFileDirectory);

		if (directory.isDirectory()) {

			Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles directory found");

			// match traceFileName*.trm
			File[] matchingFiles = directory.listFiles( new FilenameFilter() {
				public boolean accept(File directory, String fileName) {

					// Any .trm file starting with the prefix matches, so other traces that share
					// the prefix are counted and can be deleted too.
					if (fileName.startsWith(traceFileName) && fileName.endsWith(".trm")) {
						Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles - match:" + fileName); 
						return true;
					}
					else {
						Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles - mismatch:" + fileName); 
						return false;
					}
				}
			} );
			
			if (matchingFiles == null) {
				Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles - no matching files found"); 
			}
			else {
				Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles - number matching files: " + matchingFiles.length); 
			}

			// sort the found files 
			if (matchingFiles != null && matchingFiles.length >= maxNumberTraceFiles) {
				// Sorting happens whenever deletion can happen, since deleting needs more than
				// maxNumberTraceFiles matches. File order is by pathname.
				Arrays.sort(matchingFiles);
			}
			
			// delete the older trace files, if necessary
			for (int aii = 0; matchingFiles != null && aii < matchingFiles.length - maxNumberTraceFiles; ++aii) {
				// Deletes length minus maxNumberTraceFiles files; for example, 5 matches with a
				// max of 3 removes the first 2. A max of 0 removes all of them. The result of
				// delete is not checked.
				Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles - removing:" + matchingFiles[aii]); 
				matchingFiles[aii].delete();
			}

 
		}
		else {
			Trace.trace(TRACE_MASKF, "PETrace.pruneOldTraceFiles directory NOT found"); 
		}
	}
}
