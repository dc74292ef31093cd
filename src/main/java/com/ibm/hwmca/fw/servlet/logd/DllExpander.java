/*
 * Expands one log block to text by calling an external executable, and falls back to HexExpander
 * whenever a step fails. The constructor runs the work at once. It gets ExpanderData from the
 * request map and looks up a displayer name and entry point in a properties file, keyed by the
 * log's class, type and block id. It then writes the block's bytes to a temp file, builds a
 * command line and runs it through IssueCmd. Non-empty output goes to TextExpander on the response
 * writer. The temp file is deleted in a finally block on every path that created it.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class DllExpander {
    /********************************************************/
    /* Static Data */
    /********************************************************/

    private static final String TRACE_MASKT = "XLDSDLLT"; // trace entry
    private static final String TRACE_MASKD = "XLDSDLLD"; // trace details
    private static final String TRACE_MASKF = "XLDSDLLF"; // trace info

    private static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
	    (byte) 0x55, "LogdServ");
    /**
     * Read by GetDisplayerName, which looks up the uppercase hex log class, type and block id.
     */
    private static final String DLL_MAP_FILE = "LogServletClassDllMap.properties";
    private static final String RECORD_OPTION = "recordOption";
    private static final String FILE_FLAGS = "flags";

    // expander executable
    private static final String EXE_CMD = "iqyyxpdk";

    /**
     * The request map, passed on to GetExpanderData and to each HexExpander fallback.
     */
    private Map _map = null;

    /********************************************************/
    /* Constructor */
    /********************************************************/
    public DllExpander(Map map) throws IOException {
	_map = map;
	// Expansion happens inside construction, so just creating a DllExpander produces the response
	// output.
	dllExpander();
    }

    /********************************************************/
    /* dllExpander */
    /********************************************************/

    public void dllExpander() throws IOException {
	Trace.trace(TRACE_MASKT, "-> DllExpander.dllExpander()");

	String tmpFileName = null;
	File tmpFile = null;
	FileOutputStream fos = null;
	String logClassStr = null;
	String logTypeStr = null;
	String logBlockIdStr = null;

	Trace.trace(TRACE_MASKF, "DllExpander - doing InitialRequest");

	// SERVICE FOR PROCESSING THE LOGBLOCKS FOR THE REQUESTED LOG
	ExpanderData expanderData = GetExpanderData.getData(_map);
	// When no data exists, this method writes nothing to the response and creates no expander.
	if (expanderData.getDataExists()) {
	    PrintWriter out = expanderData.getResponse().getWriter();
	    byte[] hexData = expanderData.getHexData();
	    Trace.trace(TRACE_MASKF, "get data for the dll expander ");

	    Log log = expanderData.getLog();
	    LogBlock logBlock = expanderData.getLogBlock();

	    byte logClass = log.getLogClass();
	    logClassStr = HexString.toHex(logClass, true).toUpperCase();
	    byte logType = log.getLogType();
	    logTypeStr = HexString.toHex(logType, true).toUpperCase();
	    byte block = logBlock.getBlockId();
	    logBlockIdStr = HexString.toHex(block, true).toUpperCase();

	    String displayerName = null;
	    String entryPoint = null;

	    // GET THE DISPLAYER FROM THE PROPERTIES FILE
	    String name = GetDisplayerName.getDisplayerName(DLL_MAP_FILE,
		    logClassStr, logTypeStr, logBlockIdStr, "dllServExp: ");
	    // The looked-up value has the form "name entry". The text before the first whitespace
	    // becomes displayerName, and everything after the following whitespace run becomes
	    // entryPoint. For example, "mod  fn" gives "mod" and "fn", while "mod" alone leaves
	    // entryPoint null, which leads to the hex fallback.
	    if (name != null && name.length() != 0) {
		Trace.trace(TRACE_MASKF, "dllExpName/EntryPoint=" + name);
		// BEGINNING OF THE BLANK => displayerName entryPoint
		int len = name.length();
		boolean cont = true;
		for (int i = 0; i < len && cont; i++) {
		    if (Character.isWhitespace(name.charAt(i))) {
			displayerName = name.substring(0, i);
			for (i++; i < len && cont; i++) {
			    if (Character.isWhitespace(name.charAt(i)))
				; // skip white space
			    else {
				entryPoint = name.substring(i);
				cont = false;
			    }
			}
		    }
		}
	    } else {
		Trace.trace(TRACE_MASKF,
			"dllExpName/EntryPoint returned is null");
	    }
	    if (displayerName == null || displayerName.length() == 0
		    || entryPoint == null || entryPoint.length() == 0) {
		Trace
			.trace(TRACE_MASKF,
				"Couldn't retrieve the dll or entry point, thus, use hex displayer");
		new HexExpander(_map);
	    } else {
		Trace.trace(TRACE_MASKF, "dllExpName=" + displayerName
			+ " entryPoint=" + entryPoint);

		boolean continueProcessing = true;
		try {
		    try {
			// CREATE A TMP FILE FOR PROCESSING THE EXPANDER DATA
			// IN THE TMP DIRECTORY
			File directory = new File(BaseFileControl
				.getFilePath("tmp"));
			// The file is created in the directory returned by BaseFileControl for "tmp"; a
			// failure here falls back to HexExpander without running the command.
			tmpFile = File.createTempFile("LogExpander", ".trm",
				directory);
			tmpFileName = tmpFile.getAbsolutePath();
			Trace.trace(TRACE_MASKF, "tmp dllDatafile Name =["
				+ tmpFileName + "]");
			fos = new FileOutputStream(tmpFile);
			// WRITE THE HEXDATA TO THE TEMPFILE FOR DLL EXPANSION
			fos.write(hexData);
			// The stream is closed and nulled on success, so the finally block closes it only if
			// the write failed.
			fos.close();
			fos = null;
		    } catch (Exception e) {
			Trace
				.trace(TRACE_MASKF,
					"unable to create/writeData to tmp file, thus, use hex displayer");
			Trace.trace(TRACE_MASKF, e);
			continueProcessing = false;
			// GET A HEX EXPANDER BECAUSE THE TMP FILE COULD NOT BE
			// CREATED
			new HexExpander(_map);
		    }

		    short recordOption = 0;
		    short fileFlag = 0;
		    if (continueProcessing) {
			String cmd = null;
			try {
			    // These two private shorts are read by reflection; if either is missing or
			    // inaccessible, the code falls back to HexExpander.
			    recordOption = getShortField(log, RECORD_OPTION);
			    fileFlag = getShortField(log, FILE_FLAGS);
			} catch (Exception ex) {
			    Trace.trace(TRACE_MASKF,
				    "Error retrieving private log data");
			    Trace.trace(TRACE_MASKF, ex);
			    continueProcessing = false;
			    // GET A HEX EXPANDER BECAUSE MISSING FIELDS
			    new HexExpander(_map);
			}
			if (continueProcessing) {
			    try {
				LogBlock[] logBlocks = log.getLogBlocks();

				Date date = log.getTimestamp();
				// date in milli seconds
				long milliSec = date.getTime();
				Trace.trace(TRACE_MASKF, "milliSec="
					+ milliSec + " hexDataLen="
					+ hexData.length);
				String eventName = log.getEventName();
				// A null or empty event name becomes a single blank, so the command always gets a
				// non-empty name token and a mask of at least one digit.
				if (eventName == null || eventName.length() == 0)
				    eventName = " ";
				Trace.trace(TRACE_MASKF, "befEventName=["
					+ eventName + "]");
				int eventNameLen = eventName.length();
				StringBuffer eventNameBuf = new StringBuffer(
					eventNameLen);
				// mark each blank of the event name with 0, others with 1
				for (int i = 0; i < eventNameLen; i++) {
				    if (eventName.charAt(i) == ' ') {
					eventNameBuf.append('0');
				    } else {
					eventNameBuf.append('1');
				    }
				}
				eventName = eventName.replace(' ', '.');
				Trace.trace(TRACE_MASKF, "aftEventName=["
					+ eventName + "]");
				// The arguments are space-separated and must stay in this order, with two spaces
				// between log class and type. The time is split into whole seconds and hundredths.
				// For example, 1234567 ms gives the hex of 1234 and of 56.
				cmd = EXE_CMD
					+ " "
					+ displayerName
					+ " "
					+ entryPoint
					+ " "
					+ "!"
					+ tmpFileName
					+ " "
					+ HexString.toHex(tmpFile.length())
					+ " "
					+ HexString.toHex(logBlocks.length)
					+ " "
					+ HexString.toHex(recordOption) + " "
					+ HexString.toHex(logClass, true)
					+ "  "
					+ HexString.toHex(logType, true) + " "
					+ HexString.toHex(log.getUser()) + " "
					+ HexString.toHex(milliSec / 1000) + " "
					+ HexString.toHex(milliSec % 1000 / 10) + " "
					+ HexString.toHex(fileFlag) + " "
					+ HexString.toHex(block, true)
					+ " "
					+ eventName + " "
					+ eventNameBuf;
				Trace.trace(TRACE_MASKF, "EXE cmd=" + cmd);

				// EXECUTE THE CMD
				String str = IssueCmd.exeString(cmd);
				// Empty output from the executable counts as a failure and falls back to
				// HexExpander.
				if (str == null || str.length() == 0) {
				    Trace
					    .trace(TRACE_MASKF,
						    "No data in the expander processed string.  Use hex displayer");
				    continueProcessing = false;
				    // GET DATA INTO THE HEX DISPLAY FOR THE
				    // CURRENT RECORD
				    new HexExpander(_map);
				} else {
				    Trace.trace(TRACE_MASKF,
					    "String len of expander data is="
						    + str.length());
				    // Show the text returned
				    // by the expander cmd process
				    new TextExpander(out, str);
				}
			    } catch (IOException ioe) {
				// An IOException raised while the command is issued or its output is handled falls
				// back to HexExpander.
				Trace
					.trace(TRACE_MASKF,
						"unable to issue exe=iqyyxpdk use hex displayer");
				Trace.trace(TRACE_MASKF, ioe);
				// GET DATA INTO THE HEX DISPLAY FOR THE
				// CURRENT RECORD
				new HexExpander(_map);
				continueProcessing = false;
			    }
			}
		    }
		} finally {
		    // close the file stream in case an exception was thrown
		    try {
			if (fos != null)
			    fos.close();
		    } catch (IOException ioe) {
			Trace.trace(TRACE_MASKF,
				"Error closing dll expander's tmp file stream.");
			Trace.trace(TRACE_MASKF, ioe);
		    }
		    // Deleted only after the command has been issued and its output handled, so the temp
		    // file exists while IssueCmd runs.
		    if (tmpFile != null) {
			tmpFile.delete();
		    }
		}
	    }
	}
	Trace.trace(TRACE_MASKT, "<- DllExpander.service()");
    }

    /********************************************************/
    /* getShortField */
    /********************************************************/

    private short getShortField(Log log, String fieldName)
	    throws IllegalAccessException, NoSuchFieldException {
	Trace.trace(TRACE_MASKF, "->  getField() for ", fieldName);
	Class logClass = log.getClass();
	// getDeclaredField searches only the runtime class of log, not its superclasses, so a field
	// declared higher up throws NoSuchFieldException.
	Field field = logClass.getDeclaredField(fieldName);
	// Needed because the fields are private to the log class.
	field.setAccessible(true);
	short data = field.getShort(log);
	Trace.trace(TRACE_MASKF, "<-  getField() " + fieldName + "="
		+ HexString.toHex(data));
	return data;
    }
}
