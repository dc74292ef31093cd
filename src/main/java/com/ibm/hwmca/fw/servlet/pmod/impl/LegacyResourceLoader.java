/*
 * Static helpers that parse a named resource for a data group through AUIMLParser and return its
 * ResourceLoaderResult. Any exception from creating the parser or parsing is traced and turned
 * into null. Callers treat null as "not found".
 */
package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.auimlcvt.AUIMLParser;

import java.util.Properties;

/**
 * Loads legacy markup resources through the AUIML parser.
 */ 
public class LegacyResourceLoader extends ResourceLoader {
	private static final String TRACE_MASKT = "XPMILRLT";
	private static final String TRACE_MASKF = "XPMILRLF";
	private static final String MARKUP_SUFFIX = ".auiml";

	/**
	 * Parses without UTM properties; returns null rather than throwing on any Exception.
	 */
	public static ResourceLoaderResult getMarkupResource (String resourceName, String dataGroup) {
		Trace.trace(TRACE_MASKF, "LegacyResourceLoader getMarkupResource(" + resourceName + "," + dataGroup +") entry");
		try {
			Trace.trace(TRACE_MASKF, "LegacyResourceLoader: new AUIMLParser(" + resourceName + "," + dataGroup + ")");
			AUIMLParser parser = new AUIMLParser(resourceName, dataGroup);
			return parser.parse();
		} catch (Exception e) {
			// Returning null after tracing hides the cause from callers; the exception survives
			// only in the trace output.
			Trace.trace(TRACE_MASKT, "Exception from AUIMLParser(), returning null");
			Trace.trace(TRACE_MASKT, e);
			return null;
		}		
	}
	
	/**
	 * Same as the two-argument form but passes utmProperties to the parser; the same
	 * null-on-exception rule applies.
	 */
	public static ResourceLoaderResult getMarkupResource (String resourceName, String dataGroup, Properties utmProperties) {
		Trace.trace(TRACE_MASKF, "LegacyResourceLoader getMarkupResource(" + resourceName + "," + dataGroup + "," + utmProperties + ") entry");
		try {
			Trace.trace(TRACE_MASKF, "LegacyResourceLoader: new AUIMLParser(" + resourceName + "," + dataGroup + "," + utmProperties + ")");
			AUIMLParser parser = new AUIMLParser(resourceName, dataGroup, utmProperties);
			return parser.parse();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception from AUIMLParser(), returning null");
			Trace.trace(TRACE_MASKT, e);
			return null;
		}		
	}
	
}
