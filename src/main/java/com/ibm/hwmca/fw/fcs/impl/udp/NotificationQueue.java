/*
 * Blocking first-in, first-out handoff between threads. Producers call addItem, which appends
 * under a shared lock and wakes waiters; consumers call readItem, which waits on that lock until
 * the list is non-empty and then takes the oldest item.
 */
package com.ibm.hwmca.fw.fcs.impl.udp;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of notifications to inform listeners in-order.
 */
public class NotificationQueue {
    private static final String TRACE_MASKD = "XFCSNQUD";
    private static final String TRACE_MASKF = "XFCSNQUF";
    private static final String TRACE_MASKT = "XFCSNQUT";

    /**                                                                                          
     * Constructor.                                                                              
     */
    public NotificationQueue()
    {
	Trace.trace(TRACE_MASKF, "<> NotificationQueue");

	dataItems = new ArrayList();
	lock = new Object();
    }

    /**                                                                                          
     * Notification to be queued.                                                                
     * @param o A notification of some sort.                                                  
     */
    public void addItem(Object o)
    {
	synchronized (lock) {
	    dataItems.add(o);
	    // notifyAll wakes every waiting reader, and each rechecks the size itself, so only as many
	    // proceed as there are items.
	    lock.notifyAll();
	}
    }

    /**                                                                                          
     * Notification to be read; blocks until one is available.
     * @return Notification.                                                  
     */
    public Object readItem()
    {
	synchronized (lock) {
	    // A loop rather than an if, because a woken reader may find another reader already took
	    // the item.
	    while (dataItems.size() == 0) {
		try {
		    lock.wait();
		}
		catch (InterruptedException ie) {}
	    }

	    // Removing index zero keeps items in the order they were added.
	    return dataItems.remove(0);
	}
    }

    private List dataItems = null;
    private Object lock = null;
}
