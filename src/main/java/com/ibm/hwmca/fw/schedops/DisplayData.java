package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Date;

/**
 * What the details panel shows of one scheduled operation: the object it runs on, the operation,
 * its schedule as of now, and who created it through which interface, where and when.
 */
public class DisplayData
{
    private ScheduledOperation schedop;
    private LocalizableText objectName;
    private String creationInterface;

    public DisplayData(ScheduledOperation schedop, LocalizableText objectName,
                       String creationInterface)
    {
        this.schedop = schedop;
        this.objectName = objectName;
        this.creationInterface = creationInterface;
    }

    public LocalizableText getObjectName()
    {
        return objectName;
    }

    public LocalizableText getOperationDescription()
    {
        return schedop.getSchedulable().getDescriptor().getDescription();
    }

    /** The start of the next window of opportunity. */
    public Date getScheduledDate()
    {
        return schedop.getSchedule().getNextScheduledDate();
    }

    public long getWindowOfOpportunity()
    {
        return schedop.getSchedule().getWindowOfOpportunity();
    }

    public long getRemainingRepetitions()
    {
        return schedop.getSchedule().getRemainingRepetitions();
    }

    public long getSchedulingFrequency()
    {
        return schedop.getSchedule().getSchedulingFrequency();
    }

    public String getCreationInterface()
    {
        return creationInterface;
    }

    public String getCreationUserid()
    {
        return schedop.getCreationUserid();
    }

    public String getCreationSourceName()
    {
        return schedop.getCreationSourceName();
    }

    public String getCreationSourceNetID()
    {
        return schedop.getCreationSourceNetID();
    }

    public Date getCreationDate()
    {
        return schedop.getCreationDate();
    }
}
