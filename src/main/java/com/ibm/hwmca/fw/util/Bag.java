package com.ibm.hwmca.fw.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each string was added.
 */
public class Bag
{
    private final Map counts = new HashMap();

    public synchronized void add(String item)
    {
        counts.put(item, new Integer(countOf(item) + 1));
    }

    public synchronized int countOf(String item)
    {
        Integer count = (Integer)counts.get(item);
        return count == null ? 0 : count.intValue();
    }

    /**
     * Forgets every addition of the string.
     */
    public synchronized void removeAll(String item)
    {
        counts.remove(item);
    }
}
