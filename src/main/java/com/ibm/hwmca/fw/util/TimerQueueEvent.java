package com.ibm.hwmca.fw.util;

import java.util.EventObject;

/**
 * The expiry of an element of a {@link TimerQueue}, with the data it was queued with.
 */
public class TimerQueueEvent extends EventObject
{
    private final Object data;

    public TimerQueueEvent(TimerQueue queue, Object data)
    {
        super(queue);
        this.data = data;
    }

    public Object getData()
    {
        return data;
    }
}
