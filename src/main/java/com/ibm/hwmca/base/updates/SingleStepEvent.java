package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.EventObject;

/**
 * A step or the end of a single step change, from the UpdateUtilities that runs it: its message,
 * its status (1 progressing or done, 2 failed, 3 canceled), the details of a failure, the seconds
 * still needed and whether the step may be canceled.
 */
public class SingleStepEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private LocalizableText message;
    private int status;
    private LocalizableText detailsMessage;
    private int duration;
    private boolean cancelable;

    public SingleStepEvent(UpdateUtilities source, LocalizableText message, int status)
    {
        super(source);
        this.message = message;
        this.status = status;
    }

    public void setDetailsMessage(LocalizableText detailsMessage)
    {
        this.detailsMessage = detailsMessage;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
    }
}
