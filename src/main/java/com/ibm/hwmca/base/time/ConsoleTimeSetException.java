package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.HException;

/**
 * Setting the console's time failed; it tells whether a progress panel was showing the change.
 */
public class ConsoleTimeSetException extends HException
{
    private boolean progressPanelUsed = false;

    public ConsoleTimeSetException(HException cause)
    {
        super(cause);
    }

    public boolean isProgressPanelUsed()
    {
        return progressPanelUsed;
    }

    public void setProgressPanelUsed(boolean used)
    {
        progressPanelUsed = used;
    }
}
