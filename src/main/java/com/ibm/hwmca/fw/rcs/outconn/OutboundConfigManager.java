/*
 * Stores the outbound connectivity configuration under one persistence name and tells registered
 * listeners after each successful store. One lazily created manager serves all callers. Reads and
 * writes are serialized on dataLock, and the listener list has its own lock, which is not held
 * while listeners are called. Callers that read, change and write back must hold their own lock
 * across those calls, since each call locks only itself.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The manager of the outbound connectivity configuration (whether this console calls home, and
 * through which links), kept in the console's persistent data. Listeners are told of each change.
 */
public class OutboundConfigManager
{
    private static final String TRACE_MASKT = "XRCSOCMT";
    private static final String TRACE_MASKF = "XRCSOCMF";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 85, "RCS-ObCfgMgr");

    /**
     * Reading and writing both use this key; if it changed, earlier stored data would no longer be
     * found and the defaults would be returned.
     */
    private static final String PERSISTENCE_NAME =
        "com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData";

    private static OutboundConfigManager outboundConfigMgr = null;

    private Object dataLock = new Object();
    /**
     * Listeners in the order they registered, guarded by listenersLock; a listener added twice is
     * called twice.
     */
    private List listeners = new ArrayList();
    private Object listenersLock = new Object();

    private OutboundConfigManager()
    {
        Trace.trace(TRACE_MASKT, "<> OutboundConfigManager()");
    }

    public static synchronized OutboundConfigManager getOutboundConfigManager()
    {
        if (outboundConfigMgr == null)
            outboundConfigMgr = new OutboundConfigManager();
        return outboundConfigMgr;
    }

    public void addOutboundConfigListener(OutboundConfigListener listener)
    {
        if (listener == null)
            throw new IllegalArgumentException("Null listener");
        synchronized (listenersLock) {
            listeners.add(listener);
        }
    }

    /**
     * Returns a copy of the stored configuration, or the defaults (no call home) when none is
     * stored or it cannot be read.
     */
    public OutboundConfigData getOutboundConfig()
    {
        Trace.trace(TRACE_MASKT, "-> getOutboundConfig()");
        OutboundConfigData data = null;
        synchronized (dataLock) {
            PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
            // When nothing is stored or the read fails (the failure is logged), data stays null
            // and a new default OutboundConfigData is returned, so callers never get null.
            if (persMgr.contains(PERSISTENCE_NAME)) {
                try {
                    data = (OutboundConfigData) persMgr.read(PERSISTENCE_NAME);
                } catch (PersistenceException pe) {
                    new FrameworkLog(classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, pe).log();
                }
            }
            if (data == null)
                data = new OutboundConfigData();
        }
        Trace.trace(TRACE_MASKT, "<- getOutboundConfig() " + data);
        return data;
    }

    /**
     * Stores the configuration and, once it is stored, tells the listeners.
     */
    public void setOutboundConfig(OutboundConfigData data)
    {
        Trace.trace(TRACE_MASKT, "-> setOutboundConfig() " + data);
        synchronized (dataLock) {
            try {
                PersistenceManager.getPersistenceManager().write(PERSISTENCE_NAME, data);
            } catch (PersistenceException pe) {
                new FrameworkLog(classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, pe).log();
                // Returning here means listeners hear only of changes that were stored.
                return;
            }
        }
        List copy;
        synchronized (listenersLock) {
            // Iterating over a snapshot lets a listener register another listener during its call
            // without breaking the loop or blocking on listenersLock.
            copy = new ArrayList(listeners);
        }
        // The event carries what getOutboundConfig returns after the write, not the caller's
        // object.
        OutboundConfigEvent event = new OutboundConfigEvent(this, getOutboundConfig());
        for (Iterator i = copy.iterator(); i.hasNext(); ) {
            OutboundConfigListener listener = (OutboundConfigListener) i.next();
            Trace.trace(TRACE_MASKF, "-> " + listener.getClass().getName() + ".outboundConfigChanged()");
            listener.outboundConfigChanged(event);
        }
        Trace.trace(TRACE_MASKT, "<- setOutboundConfig()");
    }
}
