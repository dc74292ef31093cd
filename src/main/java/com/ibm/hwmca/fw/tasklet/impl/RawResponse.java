package com.ibm.hwmca.fw.tasklet.impl;

import com.ibm.hwmca.fw.tasklet.xport.ConversationComponent;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the responses passed from a tasklet back to its client: the same key/data mechanism as
 * RawRequest. The map is created on the first call to setData().
 */
public abstract class RawResponse extends ConversationComponent
{
    private static final String TRACE_MASKF = "XTSKORSF";

    private Map data = null;

    /**
     * @return the data stored under the key, null if none
     */
    public final Object getData(String key)
    {
        return (data == null) ? null : data.get(key);
    }

    public final void setData(String key, Object value)
    {
        if (data == null) data = new HashMap();
        Trace.trace(TRACE_MASKF, XFrameUtils.getTraceArgSB().append("[RawResponse] setData('").append(key).append("', '").append(value).append("')"));
        data.put(key, value);
    }

    /**
     * @return the live map, null if no data was set
     */
    public final Map getDataMap()
    {
        return data;
    }

    public void captureDebugInformation(StringBuffer sb)
    {
        if (data != null)
        {
            sb.append("\tRaw response key/value pairs:\n");
            Iterator iterator = data.keySet().iterator();
            while (iterator.hasNext())
            {
                Object key = iterator.next();
                sb.append("\t\tkey='").append(key).append("'\tvalue='").append(data.get(key)).append("'\n");
            }
        }
    }

    public void debugToTrace()
    {
        if (data != null)
        {
            StringBuffer sb = new StringBuffer();
            captureDebugInformation(sb);
            Trace.trace(XFrameUtils.TRACE_MASKD_EYECATCHER, sb.toString());
        }
    }
}
