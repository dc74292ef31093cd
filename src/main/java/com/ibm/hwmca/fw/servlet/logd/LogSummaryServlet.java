package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.LoggerTasklet;
import com.ibm.hwmca.fw.servlet.ServletAuthorized;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This servlet supports the display of event log summary.
 */
public class LogSummaryServlet extends HttpServlet {
	
	private static final String TRACE_MASKT = "XLDSSUMT";
	private static final String TRACE_MASKF = "XLDSSUMF";
	private static final String TRACE_MASKD = "XLDSSUMD";

	private static final FrameworkClassLogInfo _logInfo =
		new FrameworkClassLogInfo((byte) 85, "LogdServ");

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{

		String reqType = null;

		try{
		    Trace.trace(TRACE_MASKF, "-> LogSummaryServlet.doGet");

			// Set content type to desired MIME type
			response.setContentType("text/html");

			// Set  Cache-Control header to no-cache
			response.setHeader("Cache-Control", "no-cache");

			// Attach the user context to the servlet thread
			ServletRuntime.getRuntime().attachUserContextToServletThread(request);

			// Ensure authorization:    Local action to check logd access
			if (ServletAuthorized.isAuthorized(request, response,
					"base.task.xlds")) { // check logd access
				// Process get details request
				reqType = request.getParameter("reqtype");
				if (reqType == null || reqType.length() == 0)
				  reqType = "summary"; // the default
				
				Trace.trace(TRACE_MASKF, "reqType="+reqType);
				
				if ("summary".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Display the event log summary");
					displaySummary(request, response);
				} else if ("refcodedesc".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Display the REFCODE");
					displayRefcode(request, response);
				} else if ("logblock".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Display the list of block ids");
					displayBlockIds(request, response);
				} else if ("logblockdata".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Display the log block data");
					displayBlockData(request, response);
				} else if ("refresh".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Do the refresh");
					doRefresh(request, response);
				} else if ("selbyclas".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Select by class");
					selectByClass(request, response);
				} else if ("allclass".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Select all classes");
					selectAllClasses(request, response);
				} else if ("selbyclasd".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Display log by selected class/es");
					selectByClassDisplay(request, response);
				} else if ("purge".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Purge the log.");
					purgeLog(request, response);
				} else if ("viewflist".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "View file list");
					viewDataFileList(request, response);
				} else if ("zipit".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Zip files and save");
					zipIt(request, response);
				} else if ("getfilename".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Get the log file name");
					specifyLogFileName(request, response);
				} else if ("readnewfile".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Read new log file");
					readNewLogFile(request, response);
				} else if ("help".equals(reqType)) {
					Trace.trace(TRACE_MASKF, "Display help info");
					doHelp(request, response);
				} else {
					Trace.trace(TRACE_MASKF, "logdisp servlet Function not supported reqType="+reqType);
					LogServletMsg.displayMsg(request, response,
							"logd.eventsummary.title", "XLDSNSUP",
							MsgType.INFORMATION_MESSAGE);
				}
			} // end if.. authorized
        } catch (Exception exc) {
			Trace.trace(TRACE_MASKF, "Exception caught from log servlet for reqtype="+reqType);
			Trace.trace(TRACE_MASKF, exc);

			FrameworkLog log = new FrameworkLog(_logInfo,
											LogdErrorIds.LOGDSERV_ERROR,
											exc);
			if(reqType != null && reqType.length() !=0){
					log.add(reqType);
			}
			log.log();

			LogServletMsg.displayMsg(request, response,
					"logd.eventsummary.title", "XLDSINER",
					MsgType.ERROR_MESSAGE);
		}
		Trace.trace(TRACE_MASKF, "<- LogSummaryServlet.doGet");
	} //end doGet


	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	  throws ServletException, IOException
	{
		Trace.trace(TRACE_MASKF, "Into the post");

		// Process the same way
		doGet(request, response);
	}

	/**
	 * Display the event log summary
	 */
	protected void displaySummary(HttpServletRequest request, HttpServletResponse response)
		throws IOException, HException{

		LogDisplayerEvent.displayEvents(request, response,
			"summary",
			LogdErrorIds.LOGDSERV_READ_LOG);
	} // end displaySummary

	/**
	 * Select events by class for display
	 */
	protected void selectByClass(HttpServletRequest request, HttpServletResponse response)
	throws IOException, HException{

		String logFileName = LogDisplayerEvent.getLogFileName(request);

		LogDisplayerClassSelection.displayClassList(request, response, logFileName);

   } // end selectByClass

	/**
	 * Display events by selected class/es
	 */
	protected void selectByClassDisplay(HttpServletRequest request, HttpServletResponse response)
	throws IOException, HException{

		Trace.trace( TRACE_MASKF, "-> LogSummaryServlet.selectByClassDisplay()");
		String[] listClass = request.getParameterValues("listClass");

		Byte[] logClasses = null;

		if(listClass != null){
			logClasses = new Byte[listClass.length];
			int classLen = listClass.length;
			for(int i = 0; i < classLen; i++){
				// class ids arrive as hex strings
				Integer iLogClass = Integer.valueOf(listClass[i],16);
				byte bLogClass = iLogClass.byteValue();
				logClasses[i] = new Byte(bLogClass);
				Trace.trace( TRACE_MASKF, "logClassSELECTED =" + HexString.toHex(logClasses[i]));
			}

			LogDisplayerEvent.displayEvents( request, response,
											"selbyclasd",
										 	logClasses,
											LogdErrorIds.LOGDSERV_READ_LOG_CLASSES);
		} // end if
		else{
			LogServletMsg.displayMsg(request, response,
				"logd.eventsummary.title", "XLDSNCLS",
				MsgType.INFORMATION_MESSAGE);
		} // end else
		Trace.trace( TRACE_MASKF, "<- LogSummaryServlet.selectByClassDisplay()");
	} // end selectByClassDisplay





	/**
	 * Select all classes for display
	 */
	protected void selectAllClasses(HttpServletRequest request, HttpServletResponse response)
	throws IOException, HException{

		Trace.trace( TRACE_MASKF,"-> LogSummaryServlet.selectAllClasses()");

	 	LogDisplayerEvent.displayEvents( request, response,
											"allclass",
											LogdErrorIds.LOGDSERV_READ_LOG_ALL_CLASSES);

		Trace.trace( TRACE_MASKF,"<- LogSummaryServlet.selectAllClasses()");
	} // end selectAllClasses

	/**
	 * Refresh log display
	 */
	protected void doRefresh(HttpServletRequest request, HttpServletResponse response)
	throws IOException, HException{

		Trace.trace( TRACE_MASKF, "-> LogSummaryServlet.doRefresh()");

		// Clear cached data to force it to reread and regenerate
		CachedData.clearCachedData();

		LogDisplayerEvent.displayEvents( request, response,
										"refresh",
										LogdErrorIds.LOGDSERV_READ_LOG_REFRESH);

		Trace.trace( TRACE_MASKF, "<- LogSummaryServlet.doRefresh()");

	} // end doRefresh


	/**
	 * - Purge log
	 * - log displayed after purge from GUI.
	 * @throws HException
	 */
	protected void purgeLog(HttpServletRequest request, HttpServletResponse response)
	throws IOException, HException{

		Trace.trace( TRACE_MASKF,"-> LogSummaryServlet.purgeLog()");

		// After the purge the data changes so refresh the cache.
		CachedData.clearCachedData();

		try
		{
			//  actual purge
			LoggerTasklet.purge("log");

			Trace.trace(TRACE_MASKF,"After purging the log. Now redisplay log");

			// Now redisplay log - log summary has no events
			LogDisplayerEvent.displayEvents(request, response, "purge",
										LogdErrorIds.LOGDSERV_READ_LOG_PURGE);
		} catch(HException hex) {
			Trace.trace(TRACE_MASKF, "Error from purge/redisplaying log function.");
			if(!hex.isLogged()) {
				FrameworkLog log = new FrameworkLog(_logInfo,
													LogdErrorIds.LOGDSERV_PURGE,
													hex);
				log.add("purge");
				log.log();
			}
			throw hex;
		}
		Trace.trace( TRACE_MASKF,"<- LogSummaryServlet.purgeLog()");
	} // end purgeLog

	/**
	 * Display refcode description.
	 */
	protected void displayRefcode(HttpServletRequest request, HttpServletResponse response)
		throws IOException {

		// Get Refcode
		String refcode = request.getParameter("logdata");

		PrintWriter out = response.getWriter();

		String refcodeDesc = GetRefcodeDesc.getRefcodeDesc(refcode);

		GetRefcodeDesc.displayRefcodeDesc(out, refcodeDesc);
	} // end of displayRefcode

	/**
	 * View file list
	 * - This function will display the list of data files.
	 */
	protected void viewDataFileList(HttpServletRequest request, HttpServletResponse response)
		throws IOException, HException{

			Trace.trace( TRACE_MASKF, "->  LogSummaryServlet.viewFileList()");

			ViewDataFileList.displayFileList(request, response);

			Trace.trace( TRACE_MASKF, "<-  LogSummaryServlet.viewFileList()");

	} // end viewDataFileList

	/**
	 * Zip 'n ship the files.
	 */
	protected void zipIt(HttpServletRequest request, HttpServletResponse response)
		throws IOException, HException{

			Trace.trace( TRACE_MASKF, "->  LogSummaryServlet.zipIt()");

			FileFn.createSendFileList(request, response);

			Trace.trace( TRACE_MASKF, "<-  LogSummaryServlet.zipIt()");

	} // end zipIt


	/**
	 * Display the blocks for the current log
	 * @param request
     * @param response
     * @throws IOException, HException
     */
	protected void displayBlockIds(HttpServletRequest request, HttpServletResponse response)
	throws IOException, HException{

		Trace.trace( TRACE_MASKF, "->  LogSummaryServlet.displayBlockIds()");
		LogDisplayerBlock logBlock = new LogDisplayerBlock();
		logBlock.getDisplayBlocks(request, response);

		Trace.trace( TRACE_MASKF, "<- LogSummaryServlet.displayBlockIds()");
	} // end displayBlockIds

	/**
	 * Display the log block data
	 * @param request
     * @param response
     * @throws IOException, HException
     */
	protected void displayBlockData(HttpServletRequest request, HttpServletResponse response)
	throws IOException, HException{

		Trace.trace( TRACE_MASKF, "->  displayBlockData");

		LogDisplayerBlock logBlock = new LogDisplayerBlock();
		logBlock.displayBlockData(request, response);

		Trace.trace( TRACE_MASKF, "<- displayBlockData");
	} //end displayBlockData

	/**
	 * Get the name of the log file
	 * @param request
     * @param response
     * @throws IOException, HException
     */
	protected void specifyLogFileName(HttpServletRequest request, HttpServletResponse response)
		throws IOException, HException{

		Trace.trace( TRACE_MASKF, "->  LogSummaryServlet.specifyLogFileName()");
		GetFileName.getFileName(request, response);

		Trace.trace( TRACE_MASKF, "<-  LogSummaryServlet.specifyLogFileName()");

	} // end specifyLogFileName

	/**
	 * Read in a new log file chosen by user.
	 * @param request
     * @param response
     * @throws IOException, HException
     */
	protected void readNewLogFile(HttpServletRequest request, HttpServletResponse response)
		throws IOException, HException{

		Trace.trace( TRACE_MASKF, "->  LogSummaryServlet.readLogFileName()");

		ReadNewLogFile.readNewLogFile(request, response);

		Trace.trace( TRACE_MASKF, "<-  LogSummaryServlet.readLogFileName()");

	} // end readNewLogFile

	/**
	 *  Display help information
	 */
	protected void doHelp(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Trace.trace(TRACE_MASKF, "->  LogSummaryServlet.doHelp()");

		// Delegate the processing
		HelpExpander.displayHelp(request, response);

		Trace.trace(TRACE_MASKF, "<-  LogSummaryServlet.doHelp()");
	}

}
