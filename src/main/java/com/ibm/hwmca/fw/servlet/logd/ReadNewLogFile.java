/*
 * Opens a log file named by the user in the fn request parameter and shows its events, or shows an
 * information message when no name is given or the file is missing or unreadable. FileFn fully
 * qualifies the name, the cached log data is cleared, and the path is prefixed with "!" before
 * LogDisplayerEvent.displayEvents reads it.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReadNewLogFile {
	private static final String TRACE_MASKT = "XLDSRNLT";
	private static final String TRACE_MASKF = "XLDSRNLF";
	private static final String TRACE_MASKD = "XLDSRNLD";

	private static final FrameworkClassLogInfo _logInfo =
		new FrameworkClassLogInfo((byte) 85, "LogdServ");

	private static final String _getFileNameTitle =
	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.getfilename.title").toString();

	/**
	 * Constructor
	 */
	public ReadNewLogFile(){
		Trace.trace(TRACE_MASKT, "<-> ReadNewLogFile()");
	}

	protected static void readNewLogFile(HttpServletRequest request,
										  HttpServletResponse response)
		throws IOException, HException{

		Trace.trace(TRACE_MASKT, "-> GetFileName.getFileName()");
		String fn = request.getParameter("fn");
		// A null and an empty fn both lead to the XLDSNLFS message below.
		if(fn != null && fn.length() != 0){
			String fullyQualFn = FileFn.fullyQualify(fn);

			File f = new File(fullyQualFn);

			// The cache is cleared only once the file is known to exist and be readable, so a bad
			// name leaves the cached data as it was.
			if(f.exists() && f.canRead()){

				// Clear cache. The data changes when file changes
				CachedData.clearCachedData();

				// This guard stops an already prefixed path from getting a second "!", so "!x"
				// stays "!x" rather than becoming "!!x".
				if(!fullyQualFn.startsWith("!")){
					fullyQualFn = "!" + fullyQualFn;  // Flag that an external file is being viewed.
				}

				LogDisplayerEvent.displayEvents( request, response,
												"readnewfile",
												 fullyQualFn,
												 null,
												 LogdErrorIds.LOGDSERV_READ_FILENAME);
			} else {
				// the file does not exist or is unreadable
				LogServletMsg.displayMsg(request, response,
								_getFileNameTitle, "XLDSNDES",
								MsgType.INFORMATION_MESSAGE);
			} // end else
		} else {
			// the file name is not specified by user
			LogServletMsg.displayMsg(request, response,
								_getFileNameTitle, "XLDSNLFS",
								MsgType.INFORMATION_MESSAGE);
		}


		Trace.trace(TRACE_MASKT, "<- GetFileName.getFileName()");
	} // end readNewLogFile
} // end ReadNewLogFile
