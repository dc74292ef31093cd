package com.ibm.hwmca.fw.upgrddat;

import com.ibm.hwmca.fw.HException;

/**
 * Saving or restoring upgrade data failed; a failure on critical data stops the restore.
 */
public class UpgradeDataException extends HException
{
    private boolean criticalDataError = false;

    public UpgradeDataException(String message)
    {
        super(message);
    }

    public UpgradeDataException(Throwable cause)
    {
        super(cause);
    }

    public boolean isCriticalDataError()
    {
        return criticalDataError;
    }

    public void setCriticalDataError()
    {
        criticalDataError = true;
    }
}
