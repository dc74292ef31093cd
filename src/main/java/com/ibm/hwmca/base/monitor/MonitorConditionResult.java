package com.ibm.hwmca.base.monitor;

/**
 * Whether a condition of a monitor holds.
 */
public class MonitorConditionResult {

    private final boolean isTrue;

    public MonitorConditionResult(boolean isTrue) {
        this.isTrue = isTrue;
    }

    public boolean isTrue() {
        return isTrue;
    }
}
