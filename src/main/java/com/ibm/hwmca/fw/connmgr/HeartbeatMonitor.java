/*
 * Keeps one Heartbeat per client id and, on every tick of a shared repeating timer, beats each one
 * once, dropping and cleaning up any heartbeat whose beat throws. addGroup creates or replaces a
 * client's heartbeat, and a replacement inherits the old heartbeat's listeners. A listener
 * registered before its client has a heartbeat is parked in _pendingAddListeners, and addGroup
 * attaches it once the heartbeat exists. Both maps are only touched while holding the _heartMap
 * lock, so timer ticks and group or listener changes never interleave.
 */
package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.TimerParms;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class HeartbeatMonitor
    implements HMCTimerTask, ConnectionConstants
{

    private static final String THIS_CLASS = "HeartbeatMonitor";

    /**
     * Single instance, created and scheduled lazily by getHeartbeatMonitor.
     */
    private static HeartbeatMonitor MONITOR = null;

    /**
     * Maps a client ContextId to its Heartbeat; its monitor is also the lock guarding
     * _pendingAddListeners.
     */
    private Map _heartMap;

    /**
     * Holds at most one parked listener per client id, so a second registration before addGroup
     * replaces the first.
     */
    private Map _pendingAddListeners;

    /**
     * Static synchronization makes sure only one monitor is ever constructed and scheduled on the
     * timer, even with concurrent first callers.
     */
    public static synchronized HeartbeatMonitor getHeartbeatMonitor()
    {
        if (MONITOR == null)
        {
            MONITOR = new HeartbeatMonitor();
            HMCTimer timer = HMCTimer.getHMCTimer();
            // Set up the timer to start at time zero (immediately) and run
            // every 20 seconds after that.
            TimerParms parms = new TimerParms(
                0L, HEARTBEAT_MONITOR_CHECK_DELAY, true);
            timer.schedule(MONITOR, parms);
        }
        return MONITOR;
    }

    private HeartbeatMonitor()
    {
        _heartMap = new HashMap();
        _pendingAddListeners = new HashMap();
    }

    public void run(
        TimerTaskExecutionControl timerTaskExecutionControl,
        Object                    runParms)
    {
        Trace.trace("HSSLCONF", "--> HeartbeatMonitor.run");
        synchronized (_heartMap)
        {
            // Copying the values to an array lets the catch block remove entries from _heartMap
            // without disturbing the loop's iteration.
            Object [] hearts = _heartMap.values().toArray();
            Heartbeat heart = null;
            for (int i = 0; i < hearts.length; i++)
            {
                heart = (Heartbeat) hearts[i];
                // A failure is handled per heartbeat, so one bad client does not stop the
                // remaining heartbeats from beating on this tick.
                try
                {
                    heart.beatOnce();
                }
                catch (Exception e)
                {
                    Trace.trace("HSSLCONF", "HeartbeatMonitor.run:  ", e);
                    // Drop the failing heartbeat; it will be readded if
                    // the client reestablishes its connection group via
                    // addGroup()
                    _heartMap.remove(heart.getClientId());
                    heart.cleanUp();
                }
            }
        }
        Trace.trace("HSSLCONF", "<-- HeartbeatMonitor.run");
    }

    /**
     * Returns null when the client has no heartbeat, including after run dropped a failing one.
     */
    Heartbeat getHeartbeatForClient(ContextId clientId)
    {
        synchronized (_heartMap)
        {
            return (Heartbeat) _heartMap.get(clientId);
        }
    }

    void addGroup(ConnectionGroup group)
    {
        Trace.trace("HSSLCONF",
            "--> HeartbeatMonitor.addGroup, client:  " +
            group.getClientID());

        Heartbeat heart = null;
        try
        {
            synchronized (_heartMap)
            {
                // The old heartbeat is cleaned up before being replaced, and its listeners are
                // handed to the new one so registrations survive the client re-adding its group.
                if (_heartMap.containsKey(group.getClientID()))
                {
                    heart = (Heartbeat) _heartMap.get(group.getClientID());
                    heart.cleanUp();
                    heart = new Heartbeat(group, heart.getListeners());
                }
                else
                {
                    heart = new Heartbeat(group);
                }
                _heartMap.put(heart.getClientId(), heart);
                // Pending listeners are consumed here; the nested call re-enters the lock already
                // held and attaches the listener to the heartbeat just stored when its id matches
                // the group's.
                HeartbeatListener pendingListener =
                    (HeartbeatListener) _pendingAddListeners.remove(
                        group.getClientID());
                if (pendingListener != null)
                    addListenerForClient(
                        group.getClientID(), pendingListener);
            }
        }
        catch (Exception e)
        {
            // Errors are logged and swallowed, and heart may then still be null or an old
            // heartbeat in the exit trace.
            ConnectionManager.logException(
                e, IO_ERROR);
            Trace.trace("HSSLCONF", "HeartbeatMonitor.addGroup:  ", e);
        }
        Trace.trace("HSSLCONF",
            "<-- HeartbeatMonitor.addGroup, new heartbeat is " +
            heart);
    }

    public void addListenerForClient(
        ContextId         clientId,
        HeartbeatListener listener)
    {
        Trace.trace("HSSLCONF",
            "--> HeartbeatMonitor.addListenerForClient id = " +
            clientId);
        synchronized (_heartMap)
        {
            Heartbeat heart =
                (Heartbeat) _heartMap.get(clientId);
            if (heart == null)
            {
                Trace.trace("HSSLCONF", "HeartbeatMonitor.addListenerForClient:  client id not found");
                // Deferred until addGroup creates a heartbeat for this id.
                _pendingAddListeners.put(clientId, listener);
            }
            else
            {
                Trace.trace("HSSLCONF", "HeartbeatMonitor.addListenerForClient:  found heart for client id");
                heart.addListener(listener);
            }
        }
        Trace.trace("HSSLCONF",
            "<-- HeartbeatMonitor.addListenerForClient");
    }

    public void removeListenerForClient(
        ContextId         clientId,
        HeartbeatListener listener)
    {
        Trace.trace("HSSLCONF",
            "--> HeartbeatMonitor.removeListenerForClient id = " +
            clientId);

        synchronized (_heartMap)
        {
            Heartbeat heart = (Heartbeat) _heartMap.get(clientId);
            // Only listeners already attached to a heartbeat are removed; one still parked in
            // _pendingAddListeners stays there.
            if (heart == null)
            {
                Trace.trace("HSSLCONF", "HeartbeatMonitor.removeListenerForClient:  client id not found " + clientId);
            }
            else
            {
                Trace.trace("HSSLCONF", "HeartbeatMonitor.removeListenerForClient:  found heart and removed listener");
                heart.removeListener(listener);
            }
        }
        Trace.trace("HSSLCONF",
            "<-- HeartbeatMonitor.removeListenerForClient");
    }


}
