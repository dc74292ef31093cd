/*
 * Renders a log info block as an HTML page on the servlet response. The constructor stores the map
 * and renders at once. displayLogInfo takes the block bytes and response from the map, asks
 * createLogInfoDataBuffer for table rows, and wraps those rows in the page frame built from
 * LogServlet constants. An empty row buffer sends the same map to HexExpander instead. When the
 * map reports no data, this class writes nothing.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.cparser.ParserObj;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Expander that provides info details.
 * 
 * <p>Only log info blocks of version 1 are interpreted; anything else
 * is shown by the default hex expander.</p>
 */
public class LogInfoExpander {

    private static final String TRACE_MASKT = "XLDSCONT"; // Trace entry/exit
    private static final String TRACE_MASKF = "XLDSCONF"; // Trace functionality
    private static final String TRACE_MASKD = "XLDSCOND"; // Trace detail
    private static final FrameworkClassLogInfo _logInfo =
        new FrameworkClassLogInfo((byte) 85, "LogdServ");
    private static final String _LogInfoTitle = new LocalizableText(
        BaseTextBundle.getBundleName(), "xlds.info.title").toString();
    private static final String _infoLogBlockVersion = new LocalizableText(
    	BaseTextBundle.getBundleName(), "xlds.info.log.block.version").toString();
    private static final String _infoLogVersion = new LocalizableText(BaseTextBundle.getBundleName(),
        "xlds.info.log.version").toString();
    private static final String _infoType = new LocalizableText(BaseTextBundle.getBundleName(),
        "xlds.info.log.type").toString();
    
	/**
	 * Version 1 layout: bytes 0-1 hold the block version, bytes 2-5 the log version and bytes 6-14
	 * the type text, so 6 + 9 = 15 matches LOG_VER_1_LEN.
	 */
	private static final int LOG_BLOCK_VERSION_LEN = 2;
	private static final int LOG_VERSION_LEN = 4;
	private static final int LOG_TYPE_LEN = 9;
	
	private static final int INDEX_LOG_BLOCK_VERSION = 0;
	private static final int INDEX_LOG_VERSION = 2;
	private static final int INDEX_LOG_TYPE = 6;
	
	// Total length of a version 1 log info block
	private static final int LOG_VER_1_LEN = 15;

    /**
     * Holds the request map from the constructor; it is read by displayLogInfo and handed
     * unchanged to HexExpander on fallback.
     */
    private Map _map;

    /**
     * Display log info as per this Expander class.
     * 
     * @param map the log information
     * @throws IOException thrown (most likely) by the response
     */
    public LogInfoExpander(Map map) throws IOException {
        Trace.trace(TRACE_MASKT, new StringBuffer().append(
            "<> LogInfoExpander()").toString());

        // Must be set before displayLogInfo runs, because that method reads _map.
        _map = map;
        // All the work happens here, so constructing the object is what writes the response.
        displayLogInfo();
    }

    /**
     * Creates a buffer containing the log info data to display.
     * 
     * @param data the data to interpret
     * @return a buffer, empty if the data is not a version 1 log info block
     */
    private StringBuffer createLogInfoDataBuffer(byte[] data) {
        // Stays empty unless both the length check and the version check pass; displayLogInfo
        // takes an empty buffer as the cue to fall back to the hex view.
        StringBuffer strBuffer = new StringBuffer();
        int dataLen = data.length;

        String str = HexString.toHex(dataLen);
        Trace.trace(TRACE_MASKF, new StringBuffer().append(
            "Log info blk len=0x").append(str).toString());
       
		// Only a block of exactly 15 bytes is interpreted; a 14- or 16-byte block yields an empty
		// buffer even if its first bytes say version 1.
		if (data.length == LOG_VER_1_LEN)
		{
			// Reads the two bytes at offset 0 through ParserObj.toShortSwap; any value other than
			// 1 leaves the buffer empty.
			short blkVersion = ParserObj.toShortSwap(data, LOG_BLOCK_VERSION_LEN, INDEX_LOG_BLOCK_VERSION);
			if (blkVersion == 1)
			{
				str = HexString.toHex(blkVersion);
				Trace.trace(TRACE_MASKF, new StringBuffer().append(
					"Log blk Version =0x").append(str).toString());
				
				strBuffer.append(LogServlet.
					HTML_START_TABLE_ROW);
				strBuffer.append(LogServlet.
					HTML_START_TABLE_HEADER + _infoLogBlockVersion +
					LogServlet.HTML_END_TABLE_HEADER);
				strBuffer.append(LogServlet.
					HTML_START_TABLE_DATA);
				strBuffer.append(HexString.toHex(blkVersion).toUpperCase());			
				strBuffer.append(LogServlet.
					HTML_END_TABLE_DATA);
				strBuffer.append(LogServlet.
					HTML_END_TABLE_ROW);
		    
				// Reads the four bytes at offsets 2-5 through ParserObj.toIntSwap and shows them
				// as upper-case hex.
				String logVersion = HexString.toHex(
					ParserObj.toIntSwap(data, LOG_VERSION_LEN, INDEX_LOG_VERSION)).toUpperCase();
		    	Trace.trace(TRACE_MASKF, new StringBuffer().append(
		        	"Log Version =0x").append(logVersion).toString());    	
					
		    	strBuffer.append(LogServlet.
		    		HTML_START_TABLE_ROW);
		    	strBuffer.append(LogServlet.
		    		HTML_START_TABLE_HEADER + _infoLogVersion +
		    		LogServlet.HTML_END_TABLE_HEADER);
		    	strBuffer.append(LogServlet.
		    		HTML_START_TABLE_DATA);
			
		    	strBuffer.append(logVersion);
			
		    	strBuffer.append(LogServlet.
		        	HTML_END_TABLE_DATA);
		    	strBuffer.append(LogServlet.
		    		HTML_END_TABLE_ROW);
		    
		    	// Decodes bytes 6-14 with the platform default charset and trims leading and
		    	// trailing spaces, so padding in the nine-byte field is not shown.
		    	String logType = new String(data, INDEX_LOG_TYPE, LOG_TYPE_LEN).trim();
		    	Trace.trace(TRACE_MASKF, new StringBuffer().append(
		        	"Log Type= ").append(logType).toString());
		    
		    	strBuffer.append(LogServlet.
		    		HTML_START_TABLE_ROW);
		    	strBuffer.append(LogServlet.
		    		HTML_START_TABLE_HEADER + _infoType +
		    		LogServlet.HTML_END_TABLE_HEADER);
		    	strBuffer.append(LogServlet.
		    		HTML_START_TABLE_DATA);
			
		    	strBuffer.append(logType);
			
		    	strBuffer.append(LogServlet.
		        	HTML_END_TABLE_DATA);
		    	strBuffer.append(LogServlet.
		    		HTML_END_TABLE_ROW);
			}
		}        
        return strBuffer;
    }

    /**
     * Use HTML to display an info.
     * 
     * @throws IOException thrown (most likely) by the response
     */
    private void displayLogInfo() throws IOException {
        Trace.trace(TRACE_MASKT,
            new StringBuffer().append("-> LogDisplayerLogInfo()")
                .toString());

        // Supplies the block bytes, a flag saying whether data exists, and the response whose
        // writer receives the page.
        ExpanderData expanderData = GetExpanderData.getData(_map);

        // Without data, neither this page nor the hex fallback is written; only the exit trace
        // runs.
        if (expanderData.getDataExists()) {
            byte[] data = expanderData.getHexData();
            PrintWriter out = expanderData.getResponse().getWriter();

            StringBuffer strBuffer = createLogInfoDataBuffer(data);
            // A non-empty buffer means a version 1 block was parsed, so the rows go inside the
            // titled page with a back link.
            if ((strBuffer != null) && (strBuffer.length() != 0)) {
                out.print(new StringBuffer().append(LogServlet.HTML_START).append(
                    LogServlet.HTML_START_HEAD).append(_LogInfoTitle).append(
                    LogServlet.HTML_END_HEAD).append(
                    LogServlet.HTML_START_BODY).append(LogServlet.HTML_BACK).append(
                        LogServlet.HTML_BREAKS).append(
                            LogServlet.HTML_START_TABLE1).append(
                                    strBuffer.toString()).append(LogServlet.HTML_END_TABLE1).append(                                                                         
                                        LogServlet.HTML_END_BODY).append(LogServlet.HTML_END).toString());
            }
            else {
                Trace.trace(TRACE_MASKF,
                    "Must display using default hex displayer.");

                // The HexExpander is built only for what its constructor does with the same map;
                // no reference to it is kept.
                new HexExpander(_map);
            }
        }

        Trace.trace(TRACE_MASKT,
            new StringBuffer().append("<- LogInfoExpander()").toString());
    }
}
