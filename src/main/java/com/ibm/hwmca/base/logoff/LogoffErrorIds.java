package com.ibm.hwmca.base.logoff;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * Log info and error ids of the logoff task.
 */
public interface LogoffErrorIds
{
    /**
     * Log info shared by the logoff classes that implement this interface, for use with the ids
     * below.
     */
    public static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 0x4c, "Logoff");

    /**
     * The logoff task failed with an exception.
     */
    public static final short LOGOFF_TASK_ERROR = 352;
}
