/*
 * Supplies one tcp port range, read from a properties file, through the PortProvider interface;
 * the network config parser creates it by class name and turns each {type, number} entry into a
 * port setting. Any failure is only traced and leaves the list empty.
 */
package com.ibm.hwmca.base.settings.network.config;

import com.ibm.hwmca.fw.util.Trace;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class WebSMPortProvider implements PortProvider {

	/** Trace for the <code>WebSMPortProvider</code> class. */
	private static final String TRACE_MASKT = "XSETWSMT";
	
	/** Trace for the <code>WebSMPortProvider</code> class. */
	private static final String TRACE_MASKF = "XSETWSMF";

	public List getPorts() {
		ArrayList list;
		int startPort, endPort;
		Properties props;
		
		Trace.trace(TRACE_MASKT, "-> WebSMPortProvider.getPorts()");
		
		list = new ArrayList();
		
		try {
			props = new Properties();
			
			// Hard coded path
		    FileInputStream in = new FileInputStream("/usr/websm/codebase/com/ibm/jcb/resources/JCB.properties");
		    try {
		        props.load(in);
		    } finally {
		        in.close();
		    }
		    
	        startPort = Integer.parseInt(props.getProperty("JC_SUPPLIER_PORT"));
	        // The end is the start plus the range, so a start of 9090 and a range of 10 give the
	        // entry "9090:9100".
	        endPort = startPort + Integer.parseInt(props.getProperty("JC_SUPPLIER_PORT_RANGE"));
	        
	        list.add(new String[] {"tcp", new StringBuffer().append(startPort).append(":").append(endPort).toString()});
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "Failed to add special rule for WebSM");
			Trace.trace(TRACE_MASKF, e);
		}
		
		Trace.trace(TRACE_MASKT, "<- WebSMPortProvider.getPorts()");
		
		return list;
	}
}
