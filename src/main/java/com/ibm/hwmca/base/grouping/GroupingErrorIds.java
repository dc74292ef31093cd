package com.ibm.hwmca.base.grouping;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * What the grouping task logs under.
 */
public interface GroupingErrorIds
{
    /** Identifies the grouping task in the console's error log. */
    FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo((byte) 85, "com.ibm.hwmca.base.grouping");
}
