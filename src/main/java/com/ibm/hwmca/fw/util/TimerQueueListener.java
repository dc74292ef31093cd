package com.ibm.hwmca.fw.util;

import java.util.EventListener;

/**
 * Told when an element that it queued on a {@link TimerQueue} expires.
 */
public interface TimerQueueListener extends EventListener
{
    void timerExpired(TimerQueueEvent event);
}
