/*
 * Backs the exclusive, auto-switch and CBU settings that HmcServicesData reads and writes,
 * creating a new instance for each call. No state is held, so each setter only writes a trace
 * entry and each getter reports false.
 */
package com.ibm.hwmca.base.hmcservc;

import com.ibm.hwmca.fw.util.Trace;

public class HmcServicesPlatform {

    private static final String TRACE_MASKT = "HSRVPLTT";    // Trace Trace
    private static final String TRACE_MASKF = "HSRVPLTF";    // Functional Trace
    private static final String TRACE_MASKD = "HSRVPLTD";    // Data Trace


    public void setExclusiveEnabled(boolean enabled) {
        Trace.trace(TRACE_MASKT, "<> setExclusiveEnabled("+enabled+")");
    } // End setExclusiveEnabled

    public boolean isExclusiveEnabled() {
        Trace.trace(TRACE_MASKT, "<> isExclusiveEnabled()");
        // Fixed false, so the tasklet's panel starts on DisabledExclusiveItem whatever was last
        // committed.
        return false;
    } // End isExclusiveEnabled

    public void setAutoSwitchEnabled(boolean enabled) {
        Trace.trace(TRACE_MASKT, "<> setAutoSwitchEnabled("+enabled+")");
    } // End setAutoSwitchEnabled

    public boolean isAutoSwitchEnabled() {
        Trace.trace(TRACE_MASKT, "<> isAutoSwitchEnabled()");
        return false;
     } // End isAutoSwitchEnabled

    public void setCbuEnabled(boolean enabled) {
        Trace.trace(TRACE_MASKT, "<> setCbuEnabled("+enabled+")");
    } // End setCbuEnabled

    /**
     * Same fixed false, so the panel shows DisabledCbuItem.
     */
    public boolean isCbuEnabled() {
        Trace.trace(TRACE_MASKT, "<> isCbuEnabled()");
        return false;
    } // End isCbuEnabled

} // End HmcServicesPlatform
