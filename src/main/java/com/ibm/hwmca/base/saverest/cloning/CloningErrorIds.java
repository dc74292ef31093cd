package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * The log information of the cloning classes.
 */
public interface CloningErrorIds
{
    FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 37, "Cloning");
}
