/*
 * Carries the console time before and after a change, with the TimeManager that made it as the
 * event source.
 */
package com.ibm.hwmca.base.time.event;

import com.ibm.hwmca.base.time.TimeManager;

import java.util.Date;
import java.util.EventObject;

/**
 * The console's system time was changed from one time to another.
 */
public class TimeChangedOnConsoleEvent extends EventObject
{
    /**
     * Both dates are kept as the references passed in, and the getters return those same
     * references.
     */
    private final Date oldTime;
    private final Date newTime;

    public TimeChangedOnConsoleEvent(TimeManager source, Date oldTime, Date newTime)
    {
        super(source);
        this.oldTime = oldTime;
        this.newTime = newTime;
    }

    public Date getOldTime()
    {
        return oldTime;
    }

    public Date getNewTime()
    {
        return newTime;
    }
}
