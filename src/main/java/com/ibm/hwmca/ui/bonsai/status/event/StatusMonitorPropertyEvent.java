/*
 * Carries one status monitor's change to a set of listeners, passing each listener the monitor's
 * key and its current bean.
 */
package com.ibm.hwmca.ui.bonsai.status.event;

import com.ibm.hwmca.ui.bonsai.event.Event;
import com.ibm.hwmca.ui.bonsai.status.StatusMonitor;

import java.util.Iterator;
import java.util.Set;

public class StatusMonitorPropertyEvent  implements Event {

    private StatusMonitor               monitor;
    private Set                         listeners;
    
    public StatusMonitorPropertyEvent(StatusMonitor monitor, Set listeners) {
        this.monitor = monitor;
        this.listeners = listeners;
    }
    
    /**
     * The key and bean are read from the monitor again for each listener, rather than once before
     * the loop.
     */
    public void notifyListeners() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ((StatusMonitorPropertyListener)i.next()).statusChange(monitor.getKey(), monitor.getStatusMonitorBean());
        }
    }
}
