/*
 * Carries one progress end event to the client inside a control request; the event is fixed at
 * construction and handed back unchanged by its getter.
 */
package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.task.ProgressEndEvent;

/**
 * Asks the client to end a progress dialog.
 */
public class EndProgressDialogControlRequest extends ControlRequest
{
    private final ProgressEndEvent progressEndEvent;

    public EndProgressDialogControlRequest(ProgressEndEvent progressEndEvent)
    {
        this.progressEndEvent = progressEndEvent;
    }

    public ProgressEndEvent getProgressEndEvent()
    {
        return progressEndEvent;
    }
}
