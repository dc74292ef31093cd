/*
 * Process-wide cache that maps a string key to a Log in the static _map. Every get, put and clear
 * synchronizes on the same _cachedData object, so only one thread touches the map at a time.
 * Because values are held weakly, getCachedData can return null for a key that was stored earlier.
 * Callers must therefore handle null both for a key that was never put and for one whose Log was
 * collected.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WeakValueHashMap;

public class CachedData {

	/********************************************************/
	/*                     Static Data                      */
	/********************************************************/
	    private static final String TRACE_MASKT = "XLDSCACT"; 			// trace entry
	    private static final String TRACE_MASKF = "XLDSCACF"; 			// trace info
	    private static final String TRACE_MASKD = "XLDSCACD"; 			// trace details
	
	/********************************************************/
		// cache of logs whose values are held through weak references
		private static Object _cachedData = new Object();	// synchronization object 
		private static WeakValueHashMap _map = new WeakValueHashMap(); 
		
	/********************************************************/
	public static Log getCachedData(String key)
	/********************************************************/
	{
		Trace.trace(TRACE_MASKF, "CACHEDATA: before doing the get");
		Log retLog = null;
		// The lock covers only the map access; the trace calls sit outside it so that tracing does
		// not extend the time the lock is held.
		synchronized (_cachedData)
		{
			retLog = (Log)_map.get(key);
		}
		Trace.trace(TRACE_MASKF, "CACHEDATA: after doing the get");
		return retLog;
	}
	/********************************************************/
	public static void putCachedData(String key,Log log)
	/********************************************************/
	{
		Trace.trace(TRACE_MASKF, "CACHEDATA: before doing the put");
		synchronized (_cachedData)
		{
			_map.put(key,log);
		}
		Trace.trace(TRACE_MASKF, "CACHEDATA: after doing the put");
	}
	/********************************************************/
	public static void clearCachedData()
	/********************************************************/
	{	
		Trace.trace(TRACE_MASKF, "CACHEDATA: before doing the clear");
		synchronized (_cachedData)
		{
			_map.clear();
		}
		Trace.trace(TRACE_MASKF, "CACHEDATA: after doing the clear");
	}

}
