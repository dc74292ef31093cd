package com.ibm.hwmca.fw.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI events waiting for a session, in the order they came.
 */
public class UIEventQueue
{
    private final List events = new ArrayList();

    public synchronized void add(UIPropertyChangeEvent event)
    {
        events.add(event);
    }

    public synchronized int size()
    {
        return events.size();
    }

    public synchronized void clear()
    {
        events.clear();
    }

    /**
     * The waiting events; with remove, they leave the queue.
     */
    public synchronized List get(boolean remove)
    {
        List copy = new ArrayList(events);
        if (remove)
        {
            events.clear();
        }
        return copy;
    }
}
