package com.ibm.hwmca.fw.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map whose values are held weakly: a value that nothing else holds may be collected, and
 * its key then reads as absent.
 */
public class WeakValueHashMap
{
    private final Map map = new HashMap();

    public synchronized Object put(Object key, Object value)
    {
        WeakReference old = (WeakReference)map.put(key, new WeakReference(value));
        return old == null ? null : old.get();
    }

    public synchronized Object get(Object key)
    {
        WeakReference ref = (WeakReference)map.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized boolean containsKey(Object key)
    {
        return get(key) != null;
    }

    public synchronized Object remove(Object key)
    {
        WeakReference old = (WeakReference)map.remove(key);
        return old == null ? null : old.get();
    }

    public synchronized void clear()
    {
        map.clear();
    }

    /**
     * Drops the keys whose values were collected.
     */
    public synchronized void clearRefs()
    {
        for (Iterator i = map.values().iterator(); i.hasNext();)
        {
            if (((WeakReference)i.next()).get() == null)
                i.remove();
        }
    }
}
