package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

 /**
  * Filename filter accepting the files belonging to an MCF.
  *
  */
public class MCFFilter implements FilenameFilter {
	//Trace macros

	private static final String TRACE_MASKT = "XMCFfilT";
	private static final String TRACE_MASKF = "XMCFfilF";
	private static final String TRACE_MASKD = "XMCFfilD";

	/**
	 * The control file prefix followed by the EC number. hexTestString is "H" plus the EC number,
	 * and extension is the MCF id.
	 */
	String testString;
	String hexTestString;
	String extension;

	/**
	*  MCFFilter Constructor
	*/
	public MCFFilter (MCF mcf) {
		testString = mcf.getControlFilePrefix() + mcf.getUpdateableComponent().getECNumber();
		hexTestString = "H" + mcf.getUpdateableComponent().getECNumber();
		extension = mcf.getId();

		Trace.trace(TRACE_MASKF, "<> MCFFilter(MCF mcf) - testString = ["
			+ testString
			+ "] extension = [" + extension + "]");
	}

	/**
	 * accept
	 *
	 * @param dir Directory the file was found in
	 * @param name Name of the file
	 * @return boolean True if the file should be included in the list
	 */
	public boolean accept(File dir, String name) {
		Trace.trace(TRACE_MASKD, "-> accept(" + name + ")");
		boolean inmcf = false;

		//it takes 3 events to return true:
		//the EC properly, 'EC.ext', the period, and the appropriate extension
		//the EC can be prefixed (compared case-insensitively) by
		//the control file prefix or H
		int dotPosition = name.indexOf(".");
		// The part before the first period must be 7 or 8 characters. For example, "AB123456.abc"
		// has dotPosition 8.
		if ( (dotPosition == 7 || dotPosition == 8) ) {
			//the extension must start right after the period and be 3 characters long
			String compareString = name.substring(0,testString.length());
			// Both prefixes are compared against the first testString.length() characters, so
			// hexTestString can match only when it is that same length.
			if ( 
			     ( compareString.equalsIgnoreCase(testString) ||
			       compareString.equalsIgnoreCase(hexTestString) ) &&
			      name.startsWith(extension,dotPosition+1) && 
			      name.length() == (dotPosition+3+1)
			   ) {
				inmcf = true;
			}
		}

		Trace.trace(TRACE_MASKD, "<- accept() returns " +
			(inmcf ? "true" : "false"));
		return inmcf;
	} // accept(File, String)
} // MCFFilter
