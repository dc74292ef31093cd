/*
 * Holds a device lock flag and a list of lock listeners, and tells the listeners when the flag
 * changes. setLock stores the new state, then notifyListeners starts one new thread per registered
 * listener, each delivering a MediaDeviceLockEvent with code 1 for lock or 2 for unlock. Adding,
 * removing and notifying synchronize on this instance, but setLock and getLock do not.
 */
package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;

/**
* This class maintains the lock, it's state and notifies the listeners
* about lock state change.
*/

class DeviceLock 
{
    private static final String TRACE_MASKT = "XMDALOCT";  // Trace
    private static final String TRACE_MASKF = "XMDALOCF";  // First Level
    private static final String TRACE_MASKD = "XMDALOCD";  // Debug info

    private boolean locked;
    /**
     * Holds MediaDeviceLockListener objects and allows duplicates, so a listener added twice is
     * notified twice.
     */
    private ArrayList listeners;
    MediaDeviceLockListener listener;

    int stateChange;

    DeviceLock() 
    { 
        Trace.trace(TRACE_MASKT, "-> DeviceLock.DeviceLock()");
        locked = false;
        listeners = new ArrayList();
        Trace.trace(TRACE_MASKT, "<- DeviceLock.DeviceLock()");
    }

    void setLock(boolean lock) 
    { 
        Trace.trace(TRACE_MASKT, "-> DeviceLock.setLock(" + lock + ")");
        // Assigned before notifyListeners starts the threads, so by the Thread.start rule each
        // listener thread sees at least this value through getLock.
        locked = lock;
        // 1 = lock request, 2 = unlock request
        notifyListeners( lock ? 1 : 2 );
        Trace.trace(TRACE_MASKT, "<- DeviceLock.setLock()");
    }

    boolean getLock() 
    { 
        Trace.trace(TRACE_MASKT, "<> DeviceLock.getLock(): returns " + locked);
        return locked; 
    }

    synchronized void addDeviceLockListener(MediaDeviceLockListener listener) 
    { 
        Trace.trace(TRACE_MASKT, 
                    "-> DeviceLock.addDeviceLockListener" +
                    "(MediaDeviceLockListener = " + listener + ")"); 
        listeners.add(listener); 
        Trace.trace(TRACE_MASKT, "<- DeviceLock.addDeviceLockListener()");
    }

    synchronized void removeDeviceLockListener(MediaDeviceLockListener listener) 
    { 
        Trace.trace(TRACE_MASKT, 
                    "-> DeviceLock.removeDeviceLockListener" +
                    "(MediaDeviceLockListener = " + listener + ")"); 
        try {
            // ArrayList.remove(Object) drops only the first matching entry and returns false,
            // leaving the list unchanged, when the listener is absent.
            listeners.remove(listener); 
        } catch (IndexOutOfBoundsException exc) { 
            Trace.trace(TRACE_MASKF, exc); 
        } 
        Trace.trace(TRACE_MASKT, "<- DeviceLock.removeDeviceLockListener()");
    }

    synchronized void notifyListeners(int change) 
    { 
        Trace.trace(TRACE_MASKT, 
                    "-> DeviceLock.notifyListeners(" + change + ")"); 
        // The loop walks a shallow copy, so its size stays fixed for this round.
        ArrayList listenersClone = (ArrayList)(listeners.clone());
        // stateChange keeps the last change; each thread is handed its own
        // copy of the change and of its listener
        stateChange = change; 

        for (int i = 0; i < listenersClone.size(); i++) {
            try {
                listener = (MediaDeviceLockListener)(listenersClone.get(i));
                final MediaDeviceLockListener target = listener;
                final int code = change;
                // With three listeners, setLock(true) starts three threads, each passing code 1.
                // Their delivery order is not fixed, and an exception in one listener ends only
                // its own thread.
                Thread thread = new Thread() {
                    public void run() {
                        target.handleDeviceLockEvent(
                            new MediaDeviceLockEvent(
                                                DeviceLock.this, code));
                    }
                };
                thread.setName("Media Services Device Lock Listeners Thread");
                thread.start();
            } catch (IndexOutOfBoundsException exc) { 
                Trace.trace(TRACE_MASKF, exc); 
            } 
        }

        Trace.trace(TRACE_MASKT, "<- DeviceLock.notifyListeners()");
    }
}
