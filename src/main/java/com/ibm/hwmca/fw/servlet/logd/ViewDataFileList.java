/*
 * Builds the HTML page that lists a log's data files and lets the user choose some of them for a
 * zip download. displayFileList resolves the selected Log from the request, then asks getFileList
 * for the readable files and formatFileList for their OPTION markup. It writes the page only when
 * both a log and at least one readable file are found. When no file survives, getFileList writes
 * an informational message itself and returns null, so displayFileList writes nothing more.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.fedc.LogCollectionAgent;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewDataFileList {
	/*
	 * The trace masks for this class; see the Trace class for details.
	 */
	private static final String TRACE_MASKT = "XLDSVDFT";

	private static final String TRACE_MASKF = "XLDSVDFF";

	private static final String TRACE_MASKD = "XLDSVDFD";

	/**
	 * Passed to FrameworkLog when the collection agent fails to return a file list.
	 */
	private static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
			(byte) 85, "LogdServ");

	/**
	 * Resolved once when the class loads; used both as the page title and as the title of the
	 * no-files message.
	 */
	private static final String _logViewDataFileListTitle = new LocalizableText(
			BaseTextBundle.getBundleName(), "xlds.viewdata.title").toString();

	/**
	 * Prompt text shown just above the file selection list.
	 */
	private static final String _logZipSel = new LocalizableText(
			BaseTextBundle.getBundleName(), "xlds.zip.sel").toString();

	/** Creates a new instance of ViewDataFileList */

	public ViewDataFileList() {

		Trace.trace(TRACE_MASKT, "<-> ViewDataFileList()");

	}

	/**
	 * 
	 * For this log, it will display all of the file names and allow the user to
	 * select some or all of the file(s) to download.
	 * 
	 * @param request
	 * 
	 * @param response
	 */

	protected static void displayFileList(HttpServletRequest request,
			HttpServletResponse response) throws IOException, HException {

		Trace.trace(TRACE_MASKT, "-> ViewDataFileList.displayClassList()");
		PrintWriter out = response.getWriter();

		Log log = null;

		LogBlockData logBlockData = new LogBlockData(request);

		String reqType = request.getParameter("reqtype");
		// Yields the Log to show, or null; on null nothing further is written by this method.
		log = LogDisplayerBlock.getSelLogDisplayMsgIfProb(request, response,
				logBlockData, _logViewDataFileListTitle, (short) 2184,
				reqType);
		if (log != null) {
			// A null list means getFileList has already written its no-files message, so the page
			// must not be written as well.
			ArrayList aList = getFileList(request, response, log);
			if (aList != null) {
				StringBuffer fileList = formatFileList(aList);
				// The form posts back to /hmc/logd with the chosen names under listFile, plus a
				// hidden reqtype of "zipit" and a submit button labelled with LogDisplayer.ZIP.
				String txt = new StringBuffer(
						"<html> <script src='/js/servlettask/keys.js'></script><head><title>")
						.append(_logViewDataFileListTitle)
						.append("</title></head>")
						.append(
								"<body onload='window.focus(); hideCancel();' > <pre>")
						.append(LogServlet.HTML_BACK).append("<br>&nbsp;<br>")
						.append(
								LogDisplayerEvent.format1EventLog(logBlockData)
										.toString()).append("<br>&nbsp;<br>")
						.append(_logZipSel).append("<br>&nbsp;<br>").append(
								"<FORM action=\"/hmc/logd\" method=\"POST\">").append(
								"<SELECT name=\"listFile\" MULTIPLE>").append(
								fileList.toString()).append("</SELECT>")
						.append("<br>&nbsp;<br>").append(
								"<INPUT name=\"button\" type=\"submit"
										+ "\" value=\"" + LogDisplayer.ZIP
										+ "\">").append("<INPUT name=\"").append(
								"reqtype").append(
								"\" type=\"hidden\" value=\"").append(
								"zipit").append("\">").append(
								"</FORM>").append("</pre> </body>").append(
								"</html>").toString();

				out.print(txt);
			}

		}

		Trace.trace(TRACE_MASKT, "<- ViewDataFileList.displayFileList()");

		return;

	}

	/**
	 * 
	 * This method does the real work of getting the file list to display.
	 * 
	 * It goes through the list to make sure all of the file names exist and
	 * are readable. This strips out the invalid file/directory entries.
	 * 
	 * @param request
	 * 
	 * @param response
	 * 
	 * @param log
	 */

	protected static ArrayList getFileList(HttpServletRequest request,
			HttpServletResponse response, Log log) throws IOException,
			HException {
		Trace.trace(TRACE_MASKT, "-> ViewDataFileList.getFileList()");

		StringBuffer fileList = null;
		String[] aFileList = null;
		ArrayList aList = null;

		Trace.trace(TRACE_MASKF, "Before call to get file list");
		try {
			// A failure is recorded through FrameworkLog and then rethrown, so the caller still
			// receives the HException.
			aFileList = LogCollectionAgent.getFileList(log);
		} catch (HException hex) {
			Trace.trace(TRACE_MASKF,
					"Error from LogCollectionAgent.getFileList()");
			FrameworkLog fLog = new FrameworkLog(_logInfo,
					(short) 2186, hex);
			fLog.log();
			throw hex;
		}

		Trace.trace(TRACE_MASKF, "After call to get file list");

		// A null array and an empty array are handled the same way: message shown, null returned.
		if (aFileList != null && aFileList.length != 0) {

			int len = aFileList.length;
			for (int i = 0; i < len; i++) {

				File f = new File(aFileList[i]);
				// Missing or unreadable entries are dropped and only traced; for example
				// ["/x/a.log", "/x/gone.log"] with the second absent yields a one-element list.
				if (f.exists() && f.canRead()) {
					// Created lazily so that it stays null when no entry passes the check.
					if (aList == null) {
						aList = new ArrayList();
					}
					aList.add(aFileList[i]);
				} else {
					Trace.trace(TRACE_MASKF, new StringBuffer(
							"ViewFileList: file=").append(aFileList[i]).append(
							" doesn't exist or not accessilbe").toString());
				}
			}

			// Every entry was filtered out, which is treated like an empty list.
			if (aList == null) {
				Trace
						.trace(
								TRACE_MASKF,
								"ViewFileList: There were no files in the list. They either were not there are not accessible.");
				LogServletMsg.displayMsg(request, response,
						_logViewDataFileListTitle, "XLDSNFIL",
						MsgType.INFORMATION_MESSAGE);
			}
		} else {
			Trace.trace(TRACE_MASKF, "There were no files in the list.");
			LogServletMsg.displayMsg(request, response,
					_logViewDataFileListTitle, "XLDSNFIL",
					MsgType.INFORMATION_MESSAGE);
		}

		Trace.trace(TRACE_MASKT, "<- ViewDataFileList.getFileList()");
		// The result is either null or a non-empty list of path strings, never an empty list.
		return aList;
	}

	/**
	 * 
	 * given an ArrayList, it will create a StringBuffer that will be the HTML
	 * list.
	 * 
	 * @param aList
	 */

	protected static StringBuffer formatFileList(ArrayList aList) {
		Trace.trace(TRACE_MASKT, "-> ViewDataFileList.formatFileList()");
		// aList must not be null, and each element is cast to String, so any other element type
		// throws ClassCastException.
		int numFiles = aList.size();
		Trace.trace(TRACE_MASKF, new StringBuffer("Number of files=").append(
				numFiles).toString());
		// 80 characters per entry is only an initial capacity; the buffer grows if names are
		// longer.
		StringBuffer fileList = new StringBuffer(numFiles * 80);

		int i = 0;
		for (Iterator it = aList.iterator(); it.hasNext();) {

			String fileName = (String) it.next();
			Trace.trace(TRACE_MASKF, new StringBuffer("File[").append(i)
					.append("]=").append(fileName).toString());
			// The full path is used both as the submitted value and as the visible text.
			fileList.append(
					new StringBuffer("<OPTION VALUE=\"").append(fileName)
							.append("\">").append(fileName).append(
									"</OPTION>").toString());
			// The counter only numbers the trace lines.
			i++;
		}

		Trace.trace(TRACE_MASKT, "<- ViewDataFileList.formatFileList()");
		return fileList;

	}

}
