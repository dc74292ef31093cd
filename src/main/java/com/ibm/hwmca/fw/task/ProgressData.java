/*
 * Serializable record for one entry of a progress display. It holds an optional name, a target
 * object id (null marks an untargeted entry), status text, a duration, a completion status
 * constant, and optional details. A package-private viewed flag on the details is consulted by
 * ProgressActionHandler before closing. Every constructor delegates to the five-argument one,
 * passing null, 0 or COMPLETED_STATUS_IGNORE for anything omitted.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

public class ProgressData
    implements Serializable
{

    /**
     * The status constants run from -1 to 4; setCompletionStatus rejects anything outside that
     * range.
     */
    public static final int COMPLETED_STATUS_IGNORE = -1;
    public static final int COMPLETED_STATUS_RUNNING = 0;
    public static final int COMPLETED_STATUS_SUCCESS = 1;
    public static final int COMPLETED_STATUS_WARNINGS = 2;
    public static final int COMPLETED_STATUS_FAILED = 3;
    public static final int COMPLETED_STATUS_CANCELED = 4;
    private int completionStatus;
    private LocalizableText name;
    private ObjectId objectId;
    private LocalizableText text;
    private long durationTime;
    /**
     * Can be a ProgressDetails, MessageText, MessageText[], LocalizableText[] or any object shown
     * through toString, as handled by ProgressActionHandler.
     */
    private Object details;
    private boolean detailsViewed;

    /**
     * An entry with no details counts as viewed, so only entries that have details can trigger the
     * close confirmation.
     */
    boolean isDetailsViewed()
    {
        boolean result;
        if (details == null)
            result = true;
        else
            result = detailsViewed;
        return result;
    }

    void setDetailsViewed(boolean viewed)
    {
        detailsViewed = viewed;
    }

    public LocalizableText getName()
    {
        return name;
    }

    public void setName(LocalizableText name)
    {
        this.name = name;
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }

    public void setObjectId(ObjectId objectId)
    {
        this.objectId = objectId;
    }

    public LocalizableText getText()
    {
        return text;
    }

    public void setText(LocalizableText text)
    {
        this.text = text;
    }

    public long getDurationTime()
    {
        return durationTime;
    }

    public void setDurationTime(long durationTime)
    {
        this.durationTime = durationTime;
    }

    public int getCompletionStatus()
    {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus)
    {
        // Values below -1 or above 4 throw IllegalArgumentException; the constructors do not apply
        // this check.
        if (completionStatus < COMPLETED_STATUS_IGNORE || completionStatus > COMPLETED_STATUS_CANCELED)
            throw new IllegalArgumentException("null id specified");
        else
            this.completionStatus = completionStatus;
    }

    public Object getDetails()
    {
        return details;
    }

    public void setDetails(Object details)
    {
        this.details = details;
    }

    @Override
	public String toString()
    {
        // Produces the class name, ": ", then the name text, or "null" when the name or its text
        // is null.
        String s = (new StringBuffer()).append(getClass().getName()).append(": ").toString();
        LocalizableText thename = getName();
        if (thename == null)
        {
            s = (new StringBuffer()).append(s).append("null").toString();
        }else
        {
            String name = thename.toString();
            if (name == null)
                s = (new StringBuffer()).append(s).append("null").toString();
            else
                s = (new StringBuffer()).append(s).append(name).toString();
        }
        return s;
    }

    /**
     * The fields are first reset to defaults, then given the arguments; details always start as
     * null and unviewed.
     */
    public ProgressData(LocalizableText name, ObjectId objectId, LocalizableText text, long durationTime, int completionStatus)
    {
        this.name = null;
        this.objectId = null;
        this.text = null;
        this.durationTime = 0L;
        this.completionStatus = COMPLETED_STATUS_IGNORE;
        details = null;
        detailsViewed = false;
        this.name = name;
        this.objectId = objectId;
        this.text = text;
        this.durationTime = durationTime;
        this.completionStatus = completionStatus;
    }

    public ProgressData(LocalizableText name, ObjectId objectId, LocalizableText text)
    {
        this(name, objectId, text, 0L, COMPLETED_STATUS_IGNORE);
    }

    public ProgressData(LocalizableText name, ObjectId objectId, long durationTime)
    {
        this(name, objectId, null, durationTime, COMPLETED_STATUS_IGNORE);
    }

    public ProgressData(LocalizableText name, ObjectId objectId, int completionStatus)
    {
        this(name, objectId, null, 0L, completionStatus);
    }

    public ProgressData(LocalizableText name, ObjectId objectId)
    {
        this(name, objectId, null, 0L, COMPLETED_STATUS_IGNORE);
    }

    public ProgressData(ObjectId objectId)
    {
        this(null, objectId, null, 0L, COMPLETED_STATUS_IGNORE);
    }

    public ProgressData(LocalizableText text, long durationTime, int completionStatus)
    {
        this(null, null, text, durationTime, completionStatus);
    }

    public ProgressData(LocalizableText text)
    {
        this(null, null, text, 0L, COMPLETED_STATUS_IGNORE);
    }

    public ProgressData(long durationTime)
    {
        this(null, null, null, durationTime, COMPLETED_STATUS_IGNORE);
    }

    public ProgressData(int completionStatus)
    {
        this(null, null, null, 0L, completionStatus);
    }

    public ProgressData()
    {
        this(null, null, null, 0L, COMPLETED_STATUS_IGNORE);
    }
}
