package com.ibm.hwmca.base.time.event;

import java.util.EventListener;

/**
 * Told by the TimeManager after it has changed the console's system time.
 */
public interface TimeChangedOnConsoleListener extends EventListener
{
    void timeChangedOnConsole(TimeChangedOnConsoleEvent event);
}
