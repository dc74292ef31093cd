package com.ibm.hwmca.base.settings.network.config;

import java.util.List;

/**********************************************************
 * 
 * For applications that want to dynamically provide ports
 * 
 **********************************************************/
public interface PortProvider {
	/**
	 * The parser expects each list element to be a String[] of {type, number} and the list itself
	 * to be non-null. Any other shape fails the parse.
	 */
	public List getPorts();
}
