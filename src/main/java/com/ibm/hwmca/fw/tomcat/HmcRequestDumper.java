package com.ibm.hwmca.fw.tomcat;

import com.ibm.hwmca.fw.util.Trace;

import java.util.regex.Pattern;

import org.apache.catalina.valves.RequestDumperValve;

/**
 * Debugging Valve that dumps out information about the current request.
 */

public class HmcRequestDumper extends RequestDumperValve
{
	private static final String TRACE_MASKT = "XTOMRDVT"; // request dumper terse
	private static final String TRACE_MASKF = "XTOMRDVF"; // request dumper functional
	private static final String TRACE_MASKD = "XTOMRDVD"; // request dumper detailed


	// used to recognize password parameters in dumped lines
	private Pattern pattern1;
	private Pattern pattern2;

public HmcRequestDumper()
	{
		super();
		this.pattern1 = Pattern.compile("^\\p{Space}*parameter", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		this.pattern2 = Pattern.compile("((\\p{Print}*password\\p{Print}*)|(\\p{Print}*pw\\p{Print}*))", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Trace.trace(TRACE_MASKF, "<> HmcRequestDumper.ctor()");
	}


public void log(String msg)
	{
		if (msg != null)
		{
			boolean bAlreadyTraced = false;
			// check for a password parm and mask its value
	        String[] fields = msg.split("=", 3);
	        
	        if ( fields.length == 3 && this.pattern1 != null && this.pattern1.matcher(fields[0]).matches() && this.pattern2 != null && this.pattern2.matcher(fields[1]).matches() )
	        {
	        	bAlreadyTraced = true;
		        Trace.trace(TRACE_MASKD, fields[0] + "=" + fields[1] + "=********");
	        }
	        
	        if (!bAlreadyTraced)
	        {
	        	Trace.trace(TRACE_MASKF, msg);
	        }
		}
	}


public void log(String msg, Throwable t)
	{		
		Trace.trace(TRACE_MASKF, msg);
		Trace.trace(TRACE_MASKF, t);
	}
}
