package com.ibm.hwmca.fw.task;

import java.io.Serializable;

/**
 * The work behind the progress dialog of the id has ended.
 */
public class ProgressEndEvent implements Serializable
{
    private final String id;

    public ProgressEndEvent(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public String toString()
    {
        return "ProgressEndEvent[" + id + "]";
    }
}
