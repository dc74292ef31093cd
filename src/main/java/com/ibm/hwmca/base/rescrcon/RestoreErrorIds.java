package com.ibm.hwmca.base.rescrcon;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * The log information of the restore of critical console data.
 */
interface RestoreErrorIds
{
    FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 3, "RestoreCritical");
}
