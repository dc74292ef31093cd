/*
 * Wraps one progress update event in a control request for the client; the event is set once at
 * construction and read back through its getter.
 */
package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.task.ProgressUpdateEvent;

/**
 * Asks the client to update a progress dialog.
 */
public class UpdateProgressDialogControlRequest extends ControlRequest
{
    private final ProgressUpdateEvent progressUpdateEvent;

    public UpdateProgressDialogControlRequest(ProgressUpdateEvent progressUpdateEvent)
    {
        this.progressUpdateEvent = progressUpdateEvent;
    }

    public ProgressUpdateEvent getProgressUpdateEvent()
    {
        return progressUpdateEvent;
    }
}
