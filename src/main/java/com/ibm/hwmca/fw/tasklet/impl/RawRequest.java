package com.ibm.hwmca.fw.tasklet.impl;

import com.ibm.hwmca.fw.tasklet.xport.ConversationComponent;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base communication object between tasklets and the framework.
 * 
 * RawRequest is an internal base class for TaskletRequest and for the
 * framework specific control requests.  It implements the generic key/data
 * mechanism used between the framework and tasklets to pass information
 * back and forth.  The key/data map is created lazily on the first call to
 * setData().
 */
public abstract class RawRequest extends ConversationComponent
{
    /**
     * Traceid information.
     */
    private static final String TRACE_MASKT = "XTSKORQT";
    private static final String TRACE_MASKF = "XTSKORQF";
    private static final String TRACE_MASKD = "XTSKORQD";

    /**
     * Key/data map, null until data is set.
     */
    private Map data;

    /**
     * Constructor.
     */
    public RawRequest()
    {
       this.data = null;
    }

    /**
     * Obtains data associated with the given key.
     * 
     * @param key   the key object
     * @return      the data object, null if none
     */
    public final Object getData(String key)
    {
        // getTraceArgSB clears and returns the same per-thread buffer, so the whole argument is
        // built in this one expression before anything else on this thread asks for it.
        Trace.trace(TRACE_MASKF, XFrameUtils.getTraceArgSB().append("[RawRequest] getData('").append(key).append("')"));
        // With no map yet, every key reads as null. A key stored with a null value also reads as
        // null.
        return (data == null) ? null : data.get(key);
    }

    /**
     * Sets data associated with the key.  
     * 
     * @param key      the key object
     * @param data     the data to store for data value with the specified key
     */
    public final void setData(String key, Object data)
    {
        // Lazy initialization.
        if (this.data == null) this.data = new HashMap();
        // The value is appended through its string form, so a null value traces as "null".
        Trace.trace(TRACE_MASKF, XFrameUtils.getTraceArgSB().append("[RawRequest] setData('").append(key).append("', '").append(data).append("')"));
        this.data.put(key, data);
    }

    /**
     * Check if data exists.
     * 
     * @return     true if data exists, false otherwise.
     */
    public final boolean doesDataExist()
    {
       // True as soon as any map is present, even an empty one. It is false again after
       // setDataMap(null).
       return this.data != null;
    }

    /**
     * Obtains the key/data map contained within this object, if 
     * it exists.
     * 
     * @return     the map, null if none
     */
    public final Map getDataMap()
    {
        // This is the live map, not a copy, so changes made through it are seen by getData.
        return this.data;
    }
    
    /**
     * Set the map for this object using the specified map.
     * 
     * @param data   the map to set.
     */
    public final void setDataMap(Map data)
    {
        // The given map is used directly and shared with the caller. Passing null returns the
        // request to its no-data state, and the next setData creates a new map.
        this.data = data;
    }
    
    /**
     * Appends one line per key/value pair, or nothing when no map exists. The line order follows
     * the map's iteration order.
     */
    public void captureDebugInformation(StringBuffer sb)
    {
        // Print out all data values in map if possible.
        if (this.data != null)
        {
            sb.append("\tRaw request key/value pairs:\n");
            Iterator iterator = this.data.keySet().iterator();
            while (iterator.hasNext())
            {
                Object key = iterator.next();
                sb.append("\t\tkey='").append(key).append("'\tvalue='");
                sb.append(data.get(key)).append("'\n");
            }
        }
    }

    public void debugToTrace()
    {
        if (this.data != null)
        {
            Trace.trace(XFrameUtils.TRACE_MASKD_EYECATCHER, "\tRaw request key/value pairs.");
            Iterator iterator = this.data.keySet().iterator();
            while (iterator.hasNext())
            {
                Object key = iterator.next();
                Trace.trace(XFrameUtils.TRACE_MASKD_EYECATCHER, XFrameUtils.getTraceArgSB().append("\t\tkey='").append(key).append("'\tvalue='").append(data.get(key)).append("'"));
            }
        }
    }
}
