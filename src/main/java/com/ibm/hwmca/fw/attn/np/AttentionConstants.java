package com.ibm.hwmca.fw.attn.np;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * Constants of the hardware messages task.
 */
public interface AttentionConstants {

    public static final FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo((byte) 85, "Attention");
}
