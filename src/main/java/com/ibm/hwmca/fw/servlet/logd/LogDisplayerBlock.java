package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class contains the method to produce a list of the log blocks in the 
 * selected log. <p>
 * 
 * The selected log is read (or taken from the cache), formatted and then 
 * displayed to the user.
 */
public class LogDisplayerBlock
{
	/** Special method trace for traces useful for developing this method */
	private static final String TRACE_MASKT = "XLDSBLKT";
	/** Special method form trace for java bean forms used in this method */
	private static final String TRACE_MASKF = "XLDSBLKF";
	/** Special  method trace for tracing data for this method */
	private static final String TRACE_MASKD = "XLDSBLKD";
	/** LogClass info data to be used in FrameworkLog objects
	    created in this class for this package */
	private static final FrameworkClassLogInfo _logInfo = 
			new FrameworkClassLogInfo((byte) 85, "LogdServ");	

	
    /** Offset to the log class byte */
    private static final int OFFSET_LOG_CLASS = 0;
    /** Offset to the log type byte */
    private static final int OFFSET_LOG_TYPE = 1;
    /** Offset to the log user short */
    private static final int OFFSET_LOG_USER = 3;
	/** Constant for a space constant */
	private static final String BLOCK_SPACE = " ";
    /**
     * Each text is resolved once, when the class loads, and shared by all requests.
     */
    private static final String _logBlockTitle =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.title").toString();
    private static final String _logBlockDataTitle =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.blockdata.title").toString();
    private static final String _viewDataFileListText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.viewdatalist.name").toString();    
    private static final String _primaryBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.primary.name").toString();
    private static final String _standardBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.standard.name").toString();
    private static final String _modifyBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.modify.name").toString();
    private static final String _systemEventBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.systemevent.name").toString();
    private static final String _engDataBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.engdata.name").toString();
    private static final String _mcodeBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.mcode.name").toString();
    private static final String _dataBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.data.name").toString();
    private static final String _hdwBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.hdwdata.name").toString();
    private static final String _secondaryBlockText =
    	new LocalizableText(BaseTextBundle.getBundleName(), "xlds.block.secondary.name").toString();

    
	/**
	 * This class will get the data of the user selected log and then will 
	 * return that data.
	 * @param logBlockData request parameter data in an object 
	 * @param reqType request type for tracing
	 * @return the selected log or null if it is not found
	 * @throws HException if failure creating the required key data objects
	 */
	private static Log getSelectedLog(LogBlockData logBlockData, String reqType) throws HException
	{
		Trace.trace(TRACE_MASKT,"-> LogDisplayerBlock.getSelectedLog() for " + reqType);

		Log log = null;   // log object to be returned
		
		Trace.trace(TRACE_MASKF,"String log block info for class=" + logBlockData.getLogClass() +
				" type=" + logBlockData.getLogType() + 
				" user=" + logBlockData.getLogUser());
	
		
		// create the key for this log entry and if it is in the Map
		// use the data in the map not the physical log
		String key = logBlockData.getLogFileName() + "|" + logBlockData.getLogClass() + "|" + logBlockData.getLogType() + "|" +
						logBlockData.getLogUser() + "|" + logBlockData.getTimeStamp();
		Trace.trace(TRACE_MASKF,"log entry key=" + key);
		// The cache key uses the request strings before any hex parsing, so on a hit none of the
		// parsing below runs.
		log = CachedData.getCachedData(key);
		if (log == null)   // get the log data
		{
			Trace.trace(TRACE_MASKF,"Must reread the log for the log entry:  key=" + key);		
			
			// Each field is parsed as hex. A missing or non-hex value throws
			// NumberFormatException, as does a time stamp that is not a decimal number; this is
			// not an HException and is not caught by getSelLogDisplayMsgIfProb. byteValue keeps
			// the low 8 bits, so both "F1" (241) and "1F1" become -15.
			Integer iLogClass = Integer.valueOf(logBlockData.getLogClass(), 16);
			byte bLogClass = iLogClass.byteValue();
			
			Integer iLogType = Integer.valueOf(logBlockData.getLogType(), 16);
			byte bLogType = iLogType.byteValue();
			
			// shortValue keeps the low 16 bits, so "FFFF" gives -1.
			Integer iLogUser = Integer.valueOf(logBlockData.getLogUser(), 16);
			short sLogUser = iLogUser.shortValue();
	        
	        Trace.trace(TRACE_MASKF,"log block info for class=" + HexString.toHex(bLogClass) +
					" type=" + HexString.toHex(bLogType) + 
					" user=" + HexString.toHex(sLogUser));
			
			// for the date convert the time stamp to a "normal" date time
			Date logDate = new Date(Long.parseLong(logBlockData.getTimeStamp()));

			LogEntryId logEntryId = null;
			// A file name of exactly "log" is passed as null; any other name is passed through
			// unchanged.
			if (logBlockData.getLogFileName().equals("log")) {
				logEntryId = new LogEntryId(null, bLogClass, bLogType, sLogUser, logDate);
			}
			else {
				logEntryId = new LogEntryId(logBlockData.getLogFileName(), bLogClass, bLogType, sLogUser, logDate);
			}
			log = Log.retrieveMulti(logEntryId);
			
			// Only a found log is cached, so an entry that is not found is looked up again on
			// every request.
			if (log != null)
			{
				CachedData.putCachedData(key, log);
			}
		}
		else
		{
			Trace.trace(TRACE_MASKF,"got log data from map");				
		}
		
		Trace.trace(TRACE_MASKT,"<- LogDisplayerBlock.getSelectedLog() for " + reqType);
		return log;
	}
	
	/**
	 * This method gets the selected log and if failure occurs or the log is not found it creates
	 * an error message.
	 * @param request  HTTPServletRequest with an HttpSession
	 * @param response HTTPServletResponse to write the output html to the UI browser
	 * @param logBlockData request parameter LogBlockData
	 * @param title title of the display to the user
	 * @param erridNoRead error id when the log is not able to be read
	 * @param reqType requested being handled, for trace purposes
	 * @return Log object with the user selected log data
	 * @throws HException if failure occurs
	 * @throws IOException if failure occur
	 */
	protected static Log getSelLogDisplayMsgIfProb(HttpServletRequest request,
										HttpServletResponse response,
										LogBlockData logBlockData,
										String title,
										short erridNoRead,
										String reqType)
	   throws IOException, HException
	{
		Trace.trace(TRACE_MASKF,"Read the selected log for " + reqType);
		
		Log log = null;    // returned log
		
		try
		{
			log = getSelectedLog(logBlockData, reqType);
			// A null log means the entry was not found. The information message has already been
			// written to the response, so callers must write nothing more.
			if (log == null)
			{
				Trace.trace(TRACE_MASKF,reqType + ":  The selected log entry is no longer in the log");				
				
				// log entry does not exist message
				LogServletMsg.displayMsg(request, response, title, "XLDSNTIL", MsgType.INFORMATION_MESSAGE);
			}
		}
		catch (HException hex)
		{
			Trace.trace(TRACE_MASKF,reqType + ": caught HException reading selected log entry");

			FrameworkLog fLog = new FrameworkLog(_logInfo, erridNoRead, hex);
			
			// The identifying detail is added only when class, type and user are all non-empty.
			if ( (logBlockData.getLogClass() != null) && (logBlockData.getLogClass().length() != 0) &&
				 (logBlockData.getLogType() != null) && (logBlockData.getLogType().length() != 0) &&
				 (logBlockData.getLogUser() != null) && (logBlockData.getLogUser().length() != 0) )
			{
				fLog.add(reqType + ": for " +
						logBlockData.getLogClass() + 
						logBlockData.getLogType() + 
						logBlockData.getLogUser() + 
						" Name=" + logBlockData.getName() +  
						" Date=" + logBlockData.getFormattedDate() + 
						" Time=" + logBlockData.getFormattedTime());
			}  
			fLog.log();
			log = null;
			// The failure is logged under erridNoRead and then rethrown. No message page is
			// written on this path.
			throw hex;  // just rethrow the exception		
		}	
		return log;
	}
	
	
	/**
	 * This class will get display the list of log blocks for the selected log.
	 * @param request  HTTPServletRequest with an HttpSession
	 * @param response HTTPServletResponse to write the output html to the UI browser
	 * @throws IOException if failure occurs
	 * @throws HException if the selected log can not be read
	 */
	public void getDisplayBlocks(HttpServletRequest request, HttpServletResponse response) throws IOException, HException
	{
		Trace.trace(TRACE_MASKT,"-> LogDisplayerBlock.getDisplayBlocks()");
		
		// handle the request data
		LogBlockData logBlockData = new LogBlockData(request);		
		
		Trace.trace(TRACE_MASKF,"String log block info for class=" + logBlockData.getLogClass() +
				" type=" + logBlockData.getLogType() + 
				" user=" + logBlockData.getLogUser());
	
		PrintWriter out = response.getWriter();
		
		Log log = null;
		String reqType = request.getParameter("reqtype");
		// 2180 is the error id logged when this page cannot read the log; displayBlockData uses
		// 2181.
		log = getSelLogDisplayMsgIfProb(request, response, logBlockData, _logBlockTitle, (short) 2180, reqType);
		// When the log is null, the message page has already been written, so no HTML is printed
		// here.
		if (log != null)
		{
			LogBlock[] logBlocks = log.getLogBlocks();
			
			Trace.trace(TRACE_MASKF,"Display the list of log blocks");
					
			out.print("<html> " + "<script src='/js/servlettask/keys.js'></script>" + 
					  "<head>" + "<title>" + _logBlockTitle + "</title>" + "</head>" + 
		              "<body onload='window.focus(); hideCancel();' > " + 
					  "<pre>");
			
			// Back button
			out.print(LogServlet.HTML_BACK + "<br>&nbsp;<br>");
			
			// Build up the event data
			out.print(LogDisplayerEvent.format1EventLog(logBlockData).toString());
			 
			// write out a few blank lines 
			out.print("<br>&nbsp;<br>&nbsp;<br>");
			
			// call the method to actually print the block list
			displayBlocks(out, logBlocks, logBlockData);
			out.print("</pre> </body></html>");
		}

		Trace.trace(TRACE_MASKT,"<- LogBlock.getDisplayBlock()");		
	}


	/** 
	 * This method will act on the set of log blocks in logBlocks
	 * @param out PrintWriter to write the html back to the browser
	 * @param logBlocks log blocks to be looked for to be printed
	 * @param logBlockData the current log block data
	 */
	private void displayBlocks(PrintWriter out, LogBlock[] logBlocks, LogBlockData logBlockData)
	{
		// Define the String vars for writing out links to the browser
		String logBlockLinkStart = "<A href=\"logd?";
		String logBlockParm = "reqtype=logblockdata";
		String viewFileParm = "reqtype=viewflist";
		
		String logBlockEvent = LogDisplayerEvent.getEventData(logBlockData);
		 
		String logBlockIdData = "&blockid=";
		String logBlockLinkMiddle = "\">";
		String logBlockLinkEnd = "</A>";
		
		// **** data about the log data ******
		// Print the data about the view data file feature of log display
		out.print("Select an item to view its data: <br>");
		// The view data file link is written even when the log has no blocks.
		out.print(BLOCK_SPACE + 
				  logBlockLinkStart + viewFileParm + logBlockEvent +
				  logBlockLinkMiddle + 
				  _viewDataFileListText +
				  logBlockLinkEnd + "<br>&nbsp;<br>");
		
		// Print out the blocks though the arrays may be null 
		if ( (logBlocks != null) && (logBlocks.length != 0) )
		{
			// Print a different line for each block
			if (blockExists((byte) 3, logBlocks))
			{
				// The fixed blocks are always listed in this order (03, 01, 00, F1, 02, F0, F2,
				// F4), whatever their order in the array. Each is listed at most once because
				// blockExists only reports presence.
				out.print(BLOCK_SPACE + 
						  logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData +
						  HexString.toHex((byte) 3) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						  logBlockLinkMiddle + 
						  _primaryBlockText +
						  logBlockLinkEnd + "<br>&nbsp;<br>");
			}
				
			if (blockExists((byte) 1, logBlocks))
			{
					out.print(BLOCK_SPACE + 
							logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData + 
							HexString.toHex((byte) 1) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) + 
							logBlockLinkMiddle +
							_standardBlockText +
							logBlockLinkEnd + "<br>&nbsp;<br>");
			}
							
			if (blockExists((byte) 0, logBlocks))
			{
				out.print(BLOCK_SPACE + 
						  logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData + 
						  HexString.toHex((byte) 0) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						  logBlockLinkMiddle + 
						  _modifyBlockText + 
						  logBlockLinkEnd +	"<br>&nbsp;<br>");
			}
				
			// -15 is the byte 0xF1, -16 is 0xF0, -14 is 0xF2 and -12 is 0xF4. Like 00 to 03, these
			// lie outside 0x04..0xEF, so processSecBlock never lists them a second time.
			if (blockExists((byte) -15, logBlocks))
			{
				out.print(BLOCK_SPACE + 
						logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData +
						HexString.toHex((byte) -15) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						logBlockLinkMiddle + 				
						_systemEventBlockText +
						logBlockLinkEnd + "<br>&nbsp;<br>");
			}
			
			if (blockExists((byte) 2, logBlocks))
			{
				out.print(BLOCK_SPACE + 
						logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData +
						HexString.toHex((byte) 2) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						logBlockLinkMiddle + 				
						_engDataBlockText +
						logBlockLinkEnd + "<br>&nbsp;<br>");
			}
			
			if (blockExists((byte) -16, logBlocks))
			{
				Trace.trace(TRACE_MASKF,"FOUND MCODE blockid=" + HexString.toHex((byte) -16));				
				out.print(BLOCK_SPACE + 
						logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData +
						HexString.toHex((byte) -16) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						logBlockLinkMiddle + 				
						_mcodeBlockText+
						logBlockLinkEnd + "<br>&nbsp;<br>");
			}
			
			
			if (blockExists((byte) -14, logBlocks))
			{
				out.print(BLOCK_SPACE + 
						logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData +
						HexString.toHex((byte) -14) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						logBlockLinkMiddle + 				
						_dataBlockText +
						logBlockLinkEnd + "<br>&nbsp;<br>");
			}
			
			
			if (blockExists((byte) -12, logBlocks))
			{
				out.print(BLOCK_SPACE + 
						logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData +
						HexString.toHex((byte) -12) + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						logBlockLinkMiddle + 				
						_hdwBlockText +
						logBlockLinkEnd + "<br>&nbsp;<br>");
			}
			
			// Print out the secondary blocks if any
			processSecBlock(logBlocks, out, logBlockLinkStart, logBlockLinkMiddle, logBlockLinkEnd, logBlockParm, logBlockIdData, logBlockEvent, logBlockData);
		}
	}	
	
	/** Encodes a value for use as a parameter value in a link's query string
	 * @param value the parameter value
	 * @return the URL encoded value
	 */
	private static String encodeParam(String value)
	{
		try
		{
			// String.valueOf turns a null value into the text "null" instead of throwing. UTF-8 is
			// always supported, so the empty-string fallback is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	/** Method detemines if the blockId is in the logBlocks array
	 * @param blockId Block type to be compared to each block data in logBlocks
	 * @param logBlocks LogBlock[] which is an array of all the blocks in the selected log
	 * @return true if the block exists or false if it does not exist
	 */
	private boolean blockExists(byte blockId, LogBlock[] logBlocks)
	{
		boolean blockFound = false;
		// logBlocks must not be null and must hold no null entries. displayBlocks checks the array
		// for null and empty before calling here.
		int numBlocks = logBlocks.length;
		
		Trace.trace(TRACE_MASKF,"the blockId=" + HexString.toHex(blockId, true) +
				" num=" + numBlocks);
		
		// The search stops at the first match, so a repeated id does not change the result.
		for (int i=0; (i<numBlocks) && (! blockFound); i++)
		{
			if (blockId == logBlocks[i].getBlockId())
				blockFound = true;
		}
		
		Trace.trace(TRACE_MASKF,"blockId=" + HexString.toHex(blockId, true) +
				" blockFound=" + blockFound);
		
		return blockFound;
	}
	
	
	/** 
	 * This method processes all the secondary blocks with block ids 
	 * from 0x04 to 0xEF
	 * @param logBlocks LogBlock[] which is an array of all the blocks in the selected log
	 * @param out PrintWriter connected to the browser
	 * @param logBlockLinkStart starting part of a link to a LogBlock
	 * @param logBlockLinkMiddle middle part of a link to a LogBlock
	 * @param logBlockLinkEnd ending part of a link to a LogBlock
	 * @param logBlockParm data for logd?reqtype=logblockdata
	 * @param logBlockIdData data for &blockid=
	 * @param logBlockEvent data about the event from LogDisplayerEvent.getEventData(logBlockData);
	 * @param logBlockData the data from the request's parameters
	 */
	private void processSecBlock(LogBlock[] logBlocks,
							PrintWriter out,
							String logBlockLinkStart, 
							String logBlockLinkMiddle, 
							String logBlockLinkEnd, 
							String logBlockParm, 
							String logBlockIdData, 
							String logBlockEvent, 
							LogBlockData logBlockData)
	{
		// process the blocks from 0x04 to 0xEF
		
		int lowerSec = 4;
		// The secondary range is 0x04 to 0xEF. -17 is the byte 0xEF, and masking it below gives
		// 239, so ids are checked as unsigned values in 4..239.
		int upperSec = -17;
		
		// Have the range with the unsigned values since the byte block ids may be negative
		upperSec &= 0xff;
		lowerSec &= 0xff;
		
		int numBlocks = logBlocks.length;
		boolean specifySameAs = false;
		boolean blockFound = false;
			
		// find the ED block and see if it holds the "same as EE" text
		blockFound = false;
		// Only the first 0xED block (-19) is examined. The loop stops at the first match, so a
		// later 0xED block never changes specifySameAs.
		for (int i=0; (i<numBlocks) && (! blockFound); i++)
		{
			byte blockId = logBlocks[i].getBlockId();
			if (blockId == -19)
			{
				blockFound = true;
				
				// getData() must return a byte array for an 0xED block, or this cast fails.
				byte[] edBlockData = (byte[])logBlocks[i].getData();
				if ( (edBlockData != null) && (edBlockData.length != 0) )
				{
					// The bytes are decoded with the platform default charset and then trimmed, so
					// leading or trailing blanks do not stop the case-insensitive match.
					String blockText = new String(edBlockData);
					blockText = blockText.trim();
					if (blockText.equalsIgnoreCase("Same as EE block"))
						specifySameAs = true;
				}
			}
		}
		
		Trace.trace(TRACE_MASKF,"For BlkED and BlkEE: specifySameAs=" + specifySameAs);				
	
		
		// now go through each block id to see if the values are in the range and act on them
		int firstSec = 0;
		// Secondary blocks are listed in array order, and an id that occurs twice is listed twice,
		// unlike the fixed blocks in displayBlocks.
		for (int i=0; i<numBlocks; i++)
		{
			byte blockId = logBlocks[i].getBlockId();
			
			// treat blockId as unsigned
			int tmpBlockId = blockId;
			// Without the mask, a block id such as -19 (0xED) stays negative and fails the lower
			// bound; masked, it becomes 237 and falls inside the range. Ids 0xF0 and above, such
			// as -15 (0xF1), become 240 or more and stay outside, as do 0x00 to 0x03.
			tmpBlockId &= 0xff;
			
			// determine if the blockId is in the secondary range,
			// there are possibly holes in the range.
			if ( (tmpBlockId >= lowerSec) && (tmpBlockId <= upperSec) )
			{
				// The heading is printed only before the first block in range. If no block is in
				// range, neither the heading nor any link is written.
				if (firstSec == 0)
				{
					// put in the title and line break of data
					out.print(BLOCK_SPACE + 
							  _secondaryBlockText +
						      "<br>");
				}

				// create the blockId string in upper case
				String blockIdStr = null;
				// The id is upper-cased so the link parameter and the visible label show the same
				// text.
				blockIdStr = HexString.toHex(blockId).toUpperCase();
				
				// add the spaces and the html for the link
				out.print("  " + 
						logBlockLinkStart + logBlockParm + logBlockEvent + logBlockIdData +
						blockIdStr + "&" + "logfname" + "=" + encodeParam(logBlockData.getLogFileName()) +
						logBlockLinkMiddle +
						blockIdStr);
				
				// Determine if this is the "same as EE" block case or a real block
				if ( (blockId == -19) && specifySameAs)
				{
					// Only an 0xED block gets this suffix, and only when the first 0xED block held
					// the marker text.
					out.print(logBlockLinkEnd + " - " + "Same as EE block" +
							"<br>&nbsp;<br>");
				}
				else
				{
					out.print(logBlockLinkEnd + "<br>&nbsp;<br>");
				}
				firstSec++;
			}
		}
	}
	
	
	/** This method displays the data for the selected log block
	 * @param request  HTTPServletRequest with an HttpSession
	 * @param response HTTPServletResponse to write the output html to the UI browser
	 * @throws IOException if failure occurs
	 * @throws HException if the selected log can not be read
	 */
	public void displayBlockData(HttpServletRequest request, HttpServletResponse response) throws IOException, HException
	{	
		Trace.trace(TRACE_MASKT,"-> LogDisplayerBlock.getDisplayBlocks()");
		
		Log log = null;
		// handle the request data
		LogBlockData logBlockData = new LogBlockData(request);		
		
		// The blockid parameter is hex, so "ED" gives 237, which byteValue turns into -19. A
		// missing or non-hex value throws NumberFormatException.
		Integer iBlockid = Integer.valueOf(logBlockData.getBlockid(), 16);
		byte bBlockid = iBlockid.byteValue();
		
		Trace.trace(TRACE_MASKF,"String log block info for class=" + logBlockData.getLogClass() +
				" type=" + logBlockData.getLogType() + 
				" user=" + logBlockData.getLogUser() + 
				" blockid=" + HexString.toHex(bBlockid));
		
		response.getWriter();
		
		String reqType = request.getParameter("reqtype");
		log = getSelLogDisplayMsgIfProb(request, response, logBlockData, _logBlockDataTitle, (short) 2181, reqType);
		if (log != null)
		{	
			Trace.trace(TRACE_MASKF,"blockid=" + HexString.toHex(bBlockid));

			// find the log block with correct block id, if there is none display a message
			LogBlock logBlock = log.getLogBlock(bBlockid);
			// A block id that is absent from the log gets an information message instead of the
			// expander.
			if (logBlock == null)
			{
				Trace.trace(TRACE_MASKF,"There is no log block data in the log entry");
				
				// display message no log block data
				LogServletMsg.displayMsg(request, response, _logBlockDataTitle, "XLDSLBND", MsgType.INFORMATION_MESSAGE);
			}
			else
			{
				// launch the expander for this block
				Trace.trace(TRACE_MASKF,"Before launching the expander");
							
				LaunchExpander.launchExpander(log, logBlock, logBlockData,request ,response);
				
				Trace.trace(TRACE_MASKF,"After launching the expander");
			}
		}
		Trace.trace(TRACE_MASKT,"<- LogBlock.getDisplayBlock()");		
	}
}
