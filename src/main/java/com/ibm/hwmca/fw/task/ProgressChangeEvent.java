package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Changes an open progress dialog: it takes the place of the start event of the same id. The
 * change type tells what changed; 3 is a new cancel listener, 4 a new ended listener.
 */
public class ProgressChangeEvent extends ProgressStartEvent
{
    private final int changeType;

    public ProgressChangeEvent(int changeType, LocalizableText taskName, ProgressData[] progressData,
                               long duration, LocalizableText initialText, String id,
                               ProgressCancelListener progressCancelListener,
                               ProgressEndedListener progressEndedListener)
    {
        super(taskName, progressData, duration, initialText, id, progressCancelListener, progressEndedListener);
        this.changeType = changeType;
    }

    public int getChangeType()
    {
        return changeType;
    }
}
