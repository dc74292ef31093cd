package com.ibm.hwmca.xfw.repair.utils;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;

/**
 * Writes the error logs of the repair and verify service actions to the console log.
 */
public final class XRVLog {

    private static final FrameworkClassLogInfo classInfo = new FrameworkClassLogInfo((byte) 0xA2, "RV_BaseErr");

    private XRVLog() {
    }

    public static void logit(short errorId, Throwable thrown) {
        new FrameworkLog(classInfo, errorId, thrown).log(MicrocodeLogAttributes.ERROR_LOG);
    }
}
