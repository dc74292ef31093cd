package com.ibm.hwmca.fw.task;

import java.io.Serializable;

/**
 * New text, status or details of an entry of the progress dialog of the id.
 */
public class ProgressUpdateEvent implements Serializable
{
    private final ProgressData progressData;
    private final String id;

    public ProgressUpdateEvent(ProgressData progressData, String id)
    {
        this.progressData = progressData;
        this.id = id;
    }

    public ProgressData getProgressData()
    {
        return progressData;
    }

    public String getId()
    {
        return id;
    }

    public String toString()
    {
        return "ProgressUpdateEvent[" + id + "," + progressData + "]";
    }
}
