package com.ibm.hwmca.fw.shutdown;

/**
 * Told when the console is about to shut down or restart.
 */
public interface ShutdownListener
{
    /**
     * @param delay the time the shutdown waits before it goes on
     */
    void shutdownStarting(ShutdownRequest request, long delay);
}
