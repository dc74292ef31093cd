package com.ibm.hwmca.fw.task;

/**
 * Told when the user cancels the work behind a progress dialog.
 */
public interface ProgressCancelListener
{
    void progressCanceled(String id);
}
