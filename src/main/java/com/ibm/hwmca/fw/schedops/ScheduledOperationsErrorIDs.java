package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * The log information of the scheduled operations classes.
 */
public interface ScheduledOperationsErrorIDs
{
    FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo((byte) 'U', "SchedOps");
}
