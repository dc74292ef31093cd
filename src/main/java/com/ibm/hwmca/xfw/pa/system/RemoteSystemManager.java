/*
 * Keeps one shared set of remote systems and a list of listeners; systemAdded and systemRemoved
 * change the set and, only when it really changed, tell each listener with an "Add" or "Remove"
 * event on the caller's thread, outside both locks.
 */
package com.ibm.hwmca.xfw.pa.system;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Knows the remote systems that the remote system providers report, and tells its listeners
 * when one comes or goes.
 */
public final class RemoteSystemManager {

    private static RemoteSystemManager manager = new RemoteSystemManager();

    private Set systems = new HashSet();
    private List listeners = new ArrayList();

    private RemoteSystemManager() {
    }

    public static RemoteSystemManager getRemoteSystemManager() {
        return manager;
    }

    public void addRemoteSystemStateListener(RemoteSystemStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void systemAdded(RemoteSystem system) {
        synchronized (systems) {
            // A system already in the set by equals fires nothing, so a repeated report gives one
            // "Add" event.
            if (!systems.add(system)) {
                return;
            }
        }
        fire(new RemoteSystemStateEvent(this, system, "Add"));
    }

    public void systemRemoved(RemoteSystem system) {
        synchronized (systems) {
            if (!systems.remove(system)) {
                return;
            }
        }
        fire(new RemoteSystemStateEvent(this, system, "Remove"));
    }

    private void fire(RemoteSystemStateEvent event) {
        List copy;
        synchronized (listeners) {
            // Listeners are called on a copy, so one may add a listener without deadlock; a
            // listener added meanwhile misses this event.
            copy = new ArrayList(listeners);
        }
        for (Iterator i = copy.iterator(); i.hasNext();) {
            ((RemoteSystemStateListener) i.next()).remoteSystemStateChanged(event);
        }
    }
}
