package com.ibm.hwmca.fw.mediasvc;

import java.util.EventObject;

/**
 * A change of the lock of a media device: 1 locked, 2 unlocked.
 */
public class MediaDeviceLockEvent extends EventObject
{
    private final int change;

    MediaDeviceLockEvent(DeviceLock lock, int change)
    {
        super(lock);
        this.change = change;
    }

    public int getChange()
    {
        return change;
    }
}
