package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * Opens a progress dialog: the task's name, one entry per target (or one entry without a
 * target), the expected duration in seconds, the text the entries start with, the id that later
 * updates and the end name, and who is told of a cancel and of the close of the dialog.
 */
public class ProgressStartEvent implements Serializable
{
    private final LocalizableText taskName;
    private final ProgressData[] progressData;
    private final String id;
    private transient ProgressCancelListener progressCancelListener;
    private transient ProgressEndedListener progressEndedListener;

    public ProgressStartEvent(LocalizableText taskName, ProgressData[] progressData, long duration,
                              LocalizableText initialText, String id)
    {
        this(taskName, progressData, duration, initialText, id, null, null);
    }

    public ProgressStartEvent(LocalizableText taskName, ProgressData[] progressData, long duration,
                              LocalizableText initialText, String id,
                              ProgressCancelListener progressCancelListener,
                              ProgressEndedListener progressEndedListener)
    {
        this.taskName = taskName;
        this.progressData = progressData;
        this.id = id;
        this.progressCancelListener = progressCancelListener;
        this.progressEndedListener = progressEndedListener;
        // Entries without a text or a duration of their own start with the event's.
        for (int i = 0; i < progressData.length; i++)
        {
            if (progressData[i].getText() == null)
                progressData[i].setText(initialText);
            if (progressData[i].getDurationTime() == 0L)
                progressData[i].setDurationTime(duration);
        }
    }

    public LocalizableText getTaskName()
    {
        return taskName;
    }

    public ProgressData[] getProgressData()
    {
        return progressData;
    }

    public String getId()
    {
        return id;
    }

    /** The help of the progress panel; the console's tasks name none, so the default is used. */
    public String getHelpInfo()
    {
        return null;
    }

    public ProgressCancelListener getProgressCancelListener()
    {
        return progressCancelListener;
    }

    public void setProgressCancelListener(ProgressCancelListener progressCancelListener)
    {
        this.progressCancelListener = progressCancelListener;
    }

    public ProgressEndedListener getProgressEndedListener()
    {
        return progressEndedListener;
    }

    public void setProgressEndedListener(ProgressEndedListener progressEndedListener)
    {
        this.progressEndedListener = progressEndedListener;
    }

    public String toString()
    {
        return getClass().getName() + "[" + id + "," + taskName + "," + progressData.length + " entries]";
    }
}
