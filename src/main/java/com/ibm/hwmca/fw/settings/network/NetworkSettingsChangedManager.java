/*
 * Keeps one lazily created manager that passes network settings changes on to its listeners.
 * Registration and the snapshot that notify takes share the lock on the listener list, but the
 * listeners themselves run outside that lock.
 */
package com.ibm.hwmca.fw.settings.network;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes each change of the network settings on to the registered listeners, in the order they
 * registered.
 */
public class NetworkSettingsChangedManager
{
    private static final String TRACE_MASKT = "XSETNSMT";

    private static NetworkSettingsChangedManager instance = null;

    private final List listeners = new ArrayList();

    private NetworkSettingsChangedManager()
    {
    }

    /**
     * The instance is created on the first call, under the class lock, so concurrent first callers
     * share one manager.
     */
    public static synchronized NetworkSettingsChangedManager getNetworkSettingsChangedManager()
    {
        if (instance == null)
        {
            instance = new NetworkSettingsChangedManager();
        }
        return instance;
    }

    public void addNetworkSettingsChangedEventListener(NetworkSettingsChangedEventListener listener)
    {
        synchronized (listeners)
        {
            // A listener already present, by equals, is not added again, so it is told only once
            // of each change.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    /**
     * Tells every listener of the change.
     */
    public void notify(NetworkSettingsChangedEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> NetworkSettingsChangedManager.notify()");
        List copy;
        synchronized (listeners)
        {
            // Listeners are called on a copy, outside the lock, so one can register during notify
            // without disturbing this pass. A listener added then is told only of later changes.
            copy = new ArrayList(listeners);
        }
        for (Iterator i = copy.iterator(); i.hasNext();)
        {
            ((NetworkSettingsChangedEventListener) i.next()).networkSettingsChanged(event);
        }
        Trace.trace(TRACE_MASKT, "<- NetworkSettingsChangedManager.notify()");
    }
}
