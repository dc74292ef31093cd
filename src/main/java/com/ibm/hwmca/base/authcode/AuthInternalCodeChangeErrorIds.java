package com.ibm.hwmca.base.authcode;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * The log information of the Authorize Internal Code Changes task.
 */
public interface AuthInternalCodeChangeErrorIds
{
    FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo((byte) 2, "AuthCode");
}
