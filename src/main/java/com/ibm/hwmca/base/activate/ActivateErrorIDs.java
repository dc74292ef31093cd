package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * The log information of the Activate and Deactivate tasks.
 */
public interface ActivateErrorIDs
{
    FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo((byte) 4, "Activate");
}
