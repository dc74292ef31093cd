package com.ibm.hwmca.fw.logon;

import com.ibm.hwmca.fw.log.E4EventLog;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.task.UserContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class creates a resource manager that provides notification that a user
 * has successfully logged on to the Management Console application, and 
 * also notification that a user has logged off or has been disconnected from
 * the Console.
 * 
 */
public class LogonManager {

    /**
     * Shared by every caller; each entry is a ListenerInfo pairing a listener with an optional
     * context filter. Changes happen only under listenersLock, and dispatch works on a copy.
     */
    private static ArrayList listeners = new ArrayList();
    private static LogonManager instance = new LogonManager();
    private Object listenersLock = new Object();

    //  Private constructor to prevent external instantiation of this class.
    private LogonManager() {
        super();
    }

    /**
     * Singleton Instance of this LogonManager object. 
     * @return The single instance of this LogonManager.
     */
    public static LogonManager getLogonManager() {
        return instance;
    }

    /**
     * Add a listener to this Logon Manager.  The listener will be notified
     * when a user logs on or off of the Console.
     * @param listener The LogonListener object to be added.
     */
    public void addLogonListener(LogonListener listener) {
        addLogonListener(listener, null);
    }

    /**
     * Add a listener to this Logon Manager.  The listener will be notified
     * when a user logs on or off of the Console.
     * @param listener The object implementing the LogonListener interface.
     * @param userContext The user context for which the listener will be
     * notified. This may be null to accept all logon/logoff events.
     */
    public void addLogonListener(LogonListener listener, UserContext userContext) {
        synchronized (listenersLock) {
            ListenerInfo l = new ListenerInfo();
            l.listener = listener;
            l.userContext = userContext;
            listeners.add(l);
        }
    }

    /**
     * Remove a listener from this LogonManager object.
     * @param listener The object implementing the LogonListener interface.
     */
    public void removeLogonListener(LogonListener listener) {
        removeLogonListener(listener, null);
    }

    /**
     * Remove a listener from this LogonManager object.
     * @param listener The object implementing the LogonListener interface.
     * @param userContext The object indicating under which user account the
     * listener was registered. This may be null to remove an object from all
     * user accounts.
     */
    public void removeLogonListener(LogonListener listener, UserContext userContext) {
        synchronized (listenersLock) {
            // Iterates a copy so that removing from the shared list does not disturb the iterator.
            ArrayList listeners = (ArrayList)LogonManager.listeners.clone();
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                ListenerInfo next = (ListenerInfo)iterator.next();
                if (next.listener.equals(listener)) {
                    // A null argument matches every registration of the listener. A non-null
                    // context matches only an equal, non-null registered context.
                    if (userContext == null || 
                            (next.userContext != null && userContext.equals(next.userContext))) {
                        LogonManager.listeners.remove(next);
                        // With a context, only the first matching registration is removed. With
                        // null, all registrations of the listener are removed.
                        if (userContext != null) {
                            break;
                        }
                    }
                }
            }
        }
    }

    // Called by an outside source to notify LogonManager that a user has logged on
    public static void logOn() {
        // Event codes 1 to 4 must match the cases handled in sendEvent.
        getLogonManager().sendEvent(1);
    }
    
    // Called by an outside source to notify LogonManager that a user has logged off
    public static void logOff() {
        LogonManager lm = LogonManager.getLogonManager();
        lm.sendEvent(2);
        // The LOGOFF log entries are written only after all listeners have been notified.
        lm.logSystemEvent();
    }

    // Called by an outside source to notify LogonManager that a user has been disconnected
    public static void disconnect() {
        getLogonManager().sendEvent(3);
    }

    // Called by an outside source to notify LogonManager that a user has reconnected
    public static void reconnect() {
        getLogonManager().sendEvent(4);
    }

    // Notify the listeners registered for the current user context (or for all contexts) of the event.
    private void sendEvent(int type) {
        ArrayList listeners;
        synchronized(listenersLock) {
            // Only the copy is taken under the lock, so callbacks run without holding it. A
            // listener may add or remove listeners during a callback. A listener removed during
            // dispatch still receives the current event.
            listeners = (ArrayList)LogonManager.listeners.clone();
        }
        UserContext currentUserContext = UserContext.getCurrentUserContext();
        // One event object is passed to every listener notified for this call.
        LogonEvent evt = new LogonEvent(instance, type);
        evt.setUserContext(currentUserContext);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            ListenerInfo l = (ListenerInfo)iterator.next();
            // Listeners registered with a null context receive every event. The others receive an
            // event only when the current context equals theirs. With no current context, only
            // null-context listeners are notified.
            if (l.userContext == null || 
                    (currentUserContext != null && currentUserContext.equals(l.userContext))) {
                switch (type) {
                    case 1:
                        l.listener.loggedOn(evt);
                        break;
                    case 2:
                        l.listener.loggedOff(evt);
                        break;
                    case 3:
                        l.listener.disconnected(evt);
                        break;
                    case 4:
                        l.listener.reconnected(evt);
                        break;
                    default:
                        // Invalid eventCode
                        break;
                }
            }
        }
    }
    
    /** logSystemEvent called when Log off is executed
     *    - logs system log entries for LOGOFF
     */
    private void logSystemEvent() {
        // The same event text is written to both the system log and the E4 log.
        FrameworkEventText fet = new FrameworkEventText(
                (short) 40);
        SystemEventLog logEvent = new SystemEventLog(fet,
                "LOGOFF");
        logEvent.log();

        E4EventLog e4EventLog = new E4EventLog(fet, "LOGOFF");
        e4EventLog.log();
    }
    
    /**
     * A null userContext means the listener is not filtered by user.
     */
    class ListenerInfo {
        LogonListener listener;
        UserContext userContext;
    }
}
