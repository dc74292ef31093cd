package com.ibm.hwmca.fw.mediasvc;

/**
 * Told of each change of the lock of a media device it was added to.
 */
public interface MediaDeviceLockListener
{
    void handleDeviceLockEvent(MediaDeviceLockEvent event);
}
