package com.ibm.hwmca.ui.bonsai.status.event;

import com.ibm.hwmca.ui.bonsai.status.StatusMonitorBean;

/**
 * StatusMonitorPropertyListener defines an 
 * interface for listening for status monitor events.
 */
public interface StatusMonitorPropertyListener {

    /**
     * A status monitor property value change has occurred.
     */
    public void statusChange(String key, StatusMonitorBean monitorBean);
}
