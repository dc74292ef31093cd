package com.ibm.hwmca.base.monitor;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * What the monitor manager and its tasks share.
 */
public interface MonitorConstants {

    /** Identifies the monitors in the console's error log. */
    FrameworkClassLogInfo LOG_INFO = new FrameworkClassLogInfo((byte) 0x5b, "MonitorMgr");
}
