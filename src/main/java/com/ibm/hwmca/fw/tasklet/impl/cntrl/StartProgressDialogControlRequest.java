package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.task.ProgressStartEvent;

/**
 * Asks the client to open (or, with a change event, to change) a progress dialog, and tells
 * whether the tasklet listens for its cancel and its end.
 */
public class StartProgressDialogControlRequest extends ControlRequest
{
    private final ProgressStartEvent progressStartEvent;
    private final boolean cancelListen;
    private final boolean endListen;

    public StartProgressDialogControlRequest(ProgressStartEvent progressStartEvent, boolean cancelListen, boolean endListen)
    {
        this.progressStartEvent = progressStartEvent;
        this.cancelListen = cancelListen;
        this.endListen = endListen;
    }

    public ProgressStartEvent getProgressStartEvent()
    {
        return progressStartEvent;
    }

    public boolean getCancelListen()
    {
        return cancelListen;
    }

    public boolean getEndListen()
    {
        return endListen;
    }
}
