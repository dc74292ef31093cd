package com.ibm.hwmca.base.monitor;

/**
 * Whether an action of a monitor succeeded.
 */
public class MonitorActionResult {

    private final boolean successful;

    public MonitorActionResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
