package com.ibm.hwmca.fw.task;

/**
 * Told when the user closes a progress dialog whose work has ended.
 */
public interface ProgressEndedListener
{
    void progressEnded(String id);
}
