/*
 * Holds one filter verdict. merge keeps whichever result ranks higher: not filtered ranks 0,
 * filtered ranks 1, and filtered with priority ranks 2; ties keep the current one.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

public class FilterResult
{
    private boolean filtered;
    private boolean priority;
    private byte mergePriority;

    public FilterResult(boolean filtered, boolean priority)
    {
        this.filtered = filtered;
        this.priority = priority;
        // So (false, true) ranks 0, the same as (false, false).
        this.mergePriority = (byte)(filtered?(priority?2:1):0);
    }

    public boolean isFilteredOut()
    {
        return filtered;
    }

    public boolean hasPriority()
    {
        return priority;
    }

    public void merge(FilterResult result)
    {
        if (mergePriority < result.mergePriority)
        {
            filtered = result.filtered;
            priority = result.priority;
            mergePriority = result.mergePriority;
        }
    }

}
