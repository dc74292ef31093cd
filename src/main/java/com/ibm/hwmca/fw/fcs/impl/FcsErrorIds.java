/*
 * Holds the constants for Fcs error logging: one shared log-info object and the short ids of the
 * errors it reports.
 */
package com.ibm.hwmca.fw.fcs.impl;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
    FCS's error message ids.
*/

public interface FcsErrorIds
{
    public static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte)0x55, "Fcs");
    
    /**
     * These ids run consecutively from 0x860 to 0x862; interface fields are implicitly public,
     * static and final.
     */
    static final short XFCS_ERR_BASE_TOWER_NOT_STARTED = 0x860;
    static final short XFCS_ERR_NETWORK_INFO = 0x861;
    static final short XFCS_ERR_EXCEPTION_ON_SERVER_SIDE = 0x862;
}
