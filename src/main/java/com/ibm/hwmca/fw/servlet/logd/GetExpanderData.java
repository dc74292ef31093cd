/*
 * Copies the log, log block, block data, request, response and expander type out of a map of named
 * objects into a new ExpanderData, then attaches the block's raw bytes. If the block has no bytes,
 * it marks the data as absent and sends an information message through the response. It still
 * returns the bean, so callers must check the data-exists flag before rendering.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @hidden
 *
 */
public class GetExpanderData 
{


  private static final String TRACE_MASKT = "XLDSGEDT";
  private static final String TRACE_MASKD = "XLDSGEDD";
  private static final String TRACE_MASKF = "XLDSGEDF";

  public static ExpanderData getData(Map expander)
		throws IOException {
		
		// parmData
		//  expanderType, LOG, logBlock, logBlockData, response, request
		Trace.trace(TRACE_MASKT, "-> GetExpanderData.getData()");

		ExpanderData expanderData = null;

    // Entries are read by fixed key names. A missing key gives null, and a value of the wrong type
    // throws ClassCastException.
    Log log = (Log)expander.get("logObject");        

    LogBlock logBlock =  (LogBlock)expander.get("logBlockObject");        

    LogBlockData logBlockData =  (LogBlockData)expander.get("logBlockDataObject");

        
     HttpServletRequest request =  (HttpServletRequest)expander.get("logRequestObject");
     
     HttpServletResponse response =  (HttpServletResponse)expander.get("logResponseObject");

    String expanderType = (String)expander.get("expanderType");

    expanderData = new ExpanderData();

    expanderData.setLog(log);

    expanderData.setLogBlock(logBlock);

    expanderData.setLogBlockData(logBlockData);

    expanderData.setRequest(request);
    
    expanderData.setResponse(response);

    expanderData.setExpanderType(expanderType);	    

		// logBlockData and logBlock are dereferenced here and below, so the map must contain both.
		Trace.trace(TRACE_MASKF,  new StringBuffer("Displayer processing:  logClass=")
										.append(logBlockData.getLogClass())
										.append(" logType=")
										.append(logBlockData.getLogType())
										.append(" blockId=")
										.append(logBlockData.getBlockid())
										.toString());

		// Get the data for this log block.

		byte[] hexData = (byte[])logBlock.getData();
    
		expanderData.setHexData(hexData);

		// The flag is set to true first and cleared only when the byte array is null or empty.
		expanderData.setDataExists(true);

		if (hexData == null || hexData.length == 0) 
		{
      expanderData.setDataExists(false);
			
			Trace.trace(TRACE_MASKF, "There is no block data to display");

			// This message is written to the same response that the returned bean carries.
			LogServletMsg.displayMsg(request, response, 
		                           "logd.eventsummary.title", 
														   "XLDSNLBD", 
														   MsgType.INFORMATION_MESSAGE);

		} 
		
		Trace.trace(TRACE_MASKT, "<- GetExpanderData.getData()");
		
		return expanderData;

	}
}
