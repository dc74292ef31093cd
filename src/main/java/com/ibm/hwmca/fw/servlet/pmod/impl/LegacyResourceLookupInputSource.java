package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * LegacyResourceLookupInputSource is an InputSource for legacy panel resources.
 * <p>
 * Given a target resource name, any number of locales (ordered list
 * from highest to least preferred), and a datagroup index (possibly
 * null), this InputSource impl resolves the resource targeted, first through
 * the superclass lookup (optionally with the datagroup appended to the name)
 * and then through the legacy resource loader.  It builds an InputStream from
 * the resolved resource and returns it to any accessor. Failure to resolve the
 * resource results in an exception during construction of the actual InputStream.
 */ 
public class LegacyResourceLookupInputSource extends ResourceLookupInputSource {
    private static final String TRACE_MASKF = "XPMILRLF";
	
 	protected String dataGroup = null;
	protected Properties utmProperties = null;
	
    
	public LegacyResourceLookupInputSource (String resourceName, Locale[] locales, String dataGroup, Properties utmProperties) {
		super(resourceName, locales);
Trace.trace(TRACE_MASKF, "LegacyResourceLookupInputSource <ctor> res='" + resourceName + "', dg='" + dataGroup + "'");		
		this.dataGroup = dataGroup;
		this.utmProperties = utmProperties;
    }
    
    public LegacyResourceLookupInputSource (String resourceName, Locale[] locales, String dataGroup) {
    	this(resourceName, locales, dataGroup, null);
    }
   
    /**
     * Lookup order is the plain name through the superclass, then name$dataGroup through the
     * superclass, then the legacy loader. When UTM properties are set, both superclass steps are
     * skipped.
     */
    public InputStream getInputStream () throws PanelModelException {
    	InputStream toReturn = null;
    	// Try superclass impl only 1st pass
    	if (dataGroup == null && utmProperties == null) {
	    	try {
	    		toReturn = super.getInputStream();
	    	} catch (PanelModelException e) {
				toReturn = null;
	    	}
    	} 
    	// Try superclass impl with datagroup
    	String unadornedResourceName = resourceName;
    	// When the plain name failed and there is no data group, this throws at once and the
    	// legacy loader is never tried.
    	if (toReturn == null && utmProperties == null) {
   			if (dataGroup == null) {
   				throw new PanelModelException("Unable to locate specified resource: '" + unadornedResourceName + "'");
   			}
    		try {
    			// The superclass reads the resourceName field, so it is adorned in place, e.g.
    			// "panel" with data group "x" becomes "panel$x".
    			resourceName = resourceName +"$" + dataGroup;
    			toReturn = super.getInputStream();
    		} catch (PanelModelException e) {
    			toReturn = null;
    		}
    	}
    	// Restored so the legacy lookup, the error text and later calls all use the plain name.
    	resourceName = unadornedResourceName;
    	// Try our lookup impl
    	if (toReturn == null) {
			Trace.trace(TRACE_MASKF, "LegacyResourceLookupInputSource getInputStream() NOT resolved by super.");
			ResourceLoaderResult resourceLoaderResult = utmProperties == null ?
			  	LegacyResourceLoader.getMarkupResource(resourceName, dataGroup) :
			  	LegacyResourceLoader.getMarkupResource(resourceName, dataGroup, utmProperties);
			if (resourceLoaderResult == null) {
	   			throw new PanelModelException("Unable to locate specified legacy resource: '" + resourceName + "'");
			}
			// Strata and source are set only when the legacy loader resolves the resource.
			strata = "Strata:legacyPanel";
			source = resourceLoaderResult.getSource();
			toReturn = resourceLoaderResult.getStream();
		} else {
			Trace.trace(TRACE_MASKF, "LegacyResourceLookupInputSource getInputStream() resolved by super.");
		}
		return toReturn;
	}
}
