package com.ibm.hwmca.fw.servlet.activity;

import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionLifeListener;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * This class manages activity timeouts of HWMCA Web sessions. It times out
 * disconnected sessions and sessions that lost connectivity, disconnects
 * idle users and requests reauthentication from the user when the session
 * timeout of the user has passed since the last authentication.
 * <p>
 * ActivityManager is a singleton class. The same instance of this class is used
 * to manage all Web sessions of an HWMCA instance.
 */
public class ActivityManager
{
    private static final String TRACE_MASKT = "XTIFACTT";
    private static final String TRACE_MASKF = "XTIFACTF";
    
    private static final String PASSWORD_PROMPT_TASK_ATTR_IN_SESSION =
        "activity.passwordPromptTask";
    private static final String LAST_REAUTHENTICATION_ATTR_IN_SESSION =
        "activity.lastReAuthenticationTime";

    /** Value for a timeout that is not applicable */
    private static final long MAX_TIMEOUT = Long.MAX_VALUE;

    /** Timeout duration for disconnected Web sessions */
    private static final long DISCONNECTED_SESSION_TIMEOUT = 48L * 60L * 60L * 1000L;
    /** Timeout for Web sessions that have not actually connected to a system */
    private static final long PROTO_SESSION_TIMEOUT = 30L * 60L * 1000L;
    /** Timeout for lost connectivity to the system Web session HWMCA is managing*/
    private static final long LOSS_OF_CONNECTIVITY_TIMEOUT = 90L * 1000L;
    /** Timeout for user to logoff when the main UI window is displayed */
    private static final long WAIT_FOR_LOGOFF_TASK_TIMEOUT = 5L * 60L * 1000L;
    /** Timeout for user to display the main UI window since creating the session */
    private static final long WAIT_FOR_MAIN_UI_TIMEOUT = 15L * 60L * 1000L;
    
    private static ActivityManager activityManager;
    
    /** The Web session listener used by this class. */
    private Listener listener;
    
    /**
     * Sorted array of session that are being tracked.
     * The sessions will always be ordered according to their
     * tracking action time.
     */
    private List trackedSessions = new ArrayList(10);
    
    /** Whether or not the timeout thread is running at the moment */
    private boolean timerThreadRunning;

    /** Javascript to launch the cleanup dialog. */
    private final String LAUNCH_CLEANUP_SCRIPT =
        new StringBuffer().append("window.open(\"")
        .append(ServletRuntime.getRuntime().getHMCContextPath())
        .append("/tasks/defunctCleanup.jsp\", \"\", ")
        .append("\"width=400,height=300,top=\"+((screen.availHeight-300)/2)+\",")
        .append("left=\"+((screen.availWidth-400)/2)+\",")
        .append("scrollbars=yes,resizable=yes\");")
        .toString();

    /**
     * Gets the ActivityManager instance. This is actually a singleton class
     * so the same instance will always be returned.
     */
    public static synchronized ActivityManager getActivityManager()
    {
        // Created lazily under the class lock, so concurrent first calls build one instance; the
        // constructor also registers the listener and tracks existing sessions.
        if (activityManager == null)
        {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }
    
    /**
     * Constructs a new ActivityManager. Private to create a singleton instance.
     */
    private ActivityManager()
    {
        listener = new Listener();
        
        // The listener is registered before existing sessions are listed, so a session created in
        // between is seen at least once; startTrackingSession ignores a session it already tracks,
        // so seeing it twice still adds one entry.
        HMCSession.addHMCSessionLifeListener(listener);
        
        // Start tracking all existing sessions
        Iterator iterator = HMCSession.getAllSessions().iterator();
        while (iterator.hasNext())
        {
            HMCSession session = (HMCSession)iterator.next();
            startTrackingSession(session);
        }
    }
    
    /**
     * Notify the Activity manager that the user has done a GUI action
     * in the Web session.
     * @param session the session with user activity
     */
    public void markActive(HMCSession session)
    {
        // Note user activity in the session
        session.setLastUserActivityTime(new Date());
        
        // Update tracking for the session
        updateTracking(session);
    }
    
    /**
     * Re-examine activity timeouts for a session.
     * @param session the session to re-examine.
     */
    public void reexamine(HMCSession session)
    {
        updateTracking(session);
    }
    
    /**
     * Notify the ActivityManager that a reauthentication task has started.
     * @param session the session the reauthentication task was started in
     * @param reauthTask the reauthentication task
     */
    void reauthenticationStarted(
        HMCSession session,
        PresentationTask reauthTask)
    {
        // Save reference to the task that is prompting for password
        session.setSessionAttribute(
            PASSWORD_PROMPT_TASK_ATTR_IN_SESSION,
            new WeakReference(reauthTask));

        // Recalculated with the prompt attribute set, so the deadline becomes the task start plus
        // the user's verify timeout, or an earlier idle deadline.
        updateTracking(session);
    }
    
    /**
     * Notify the ActivityManager that a reauthentication task has finished.
     * @param session the session the reauthentication task was started in
     * @param result the result of the reauthentication task:
     * <ul>
     *   <li>1: user was reauthenticated</li>
     *   <li>2: reauthentication failed; force session disconnect</li>
     *   <li>Any other value: only tracking is updated</li>
     * </ul>
     */
    void reauthenticationFinished(
        HMCSession session,
        int result)
    {
        // Remove reference to the task that is prompting for password
        session.removeSessionAttribute(
            PASSWORD_PROMPT_TASK_ATTR_IN_SESSION);

        // If reauthentication was successful, reset time so the next
        // prompt will occur later.
        switch (result)
        {
            // Recording the time moves the next session-timeout deadline to now plus the user's
            // session timeout, through getLastReAuthenticationTime.
            case 1:
                session.setSessionAttribute(
                    LAST_REAUTHENTICATION_ATTR_IN_SESSION,
                    new Date());
                break;
                
            case 2:
                // Failure: session gets disconnected
                forceReAuthenticationFailureDisconnect(session);
                break;
                
            default:
                // Only update tracking
                break;
        }

        // The prompt attribute is already gone, so this recalculation takes the session-timeout
        // branch instead of the verify-timeout branch.
        updateTracking(session);
    }

    /**
     * Start tracking the activity of a session.
     * @param session the session to start tracking.
     */
    private synchronized void startTrackingSession(HMCSession session)
    {
        // Check to see if session is already being tracked
        if (containsSession(session))
        {
            // Do nothing; internal inconsistency error?
            return;
        }

        // Create a tracking entry for the session
        TrackingEntry entry = new TrackingEntry(session);
        
        // Add listener for the session
        session.addHMCSessionListener(listener);
        
        // Determine tracking time
        calculateTrackingTime(entry);
        
        // Insert tracking entry
        insertTrackingEntry(entry);
    }
    
    /**
     * Stop tracking the activity of a session.
     * The method is idempotent: if the session is not being
     * tracked, nothing is done.
     * @param session the session to stop tracking.
     */
    private synchronized void stopTrackingSession(HMCSession session)
    {
        // The listener is removed only when the session was tracked, matching the single add in
        // startTrackingSession; repeated stops do nothing.
        if (removeSession(session))
        {
            session.removeHMCSessionListener(listener);
        }
    }

    /**
     * Updates tracking for a session.
     * @param session the session to update tracking information for.
     */
    private synchronized void updateTracking(HMCSession session)
    {
        // Check to see if session is already being tracked
        int index = indexOfSession(session);
        // Sessions not in the list are ignored; this includes an entry the timer thread has taken
        // out while processing it, which is recalculated when it is requeued.
        if (index == -1)
        {
            return;
        }
        
        // Get existing tracking entry and check if tracking time changes
        TrackingEntry entry = (TrackingEntry)trackedSessions.get(index);
        long oldtime = entry.getTrackingActionTime();
        calculateTrackingTime(entry);
        long newtime = entry.getTrackingActionTime();
        // An unchanged time needs neither relinking nor a wake-up of the timer thread.
        if (oldtime == newtime)
        {
            // No change: no need to relink the tracking entry
            return;
        }
        
        // Check if we need to relink the tracking entry to a new location
        if (
                (index > 0 &&
                    newtime <
                    ((TrackingEntry)trackedSessions.get(index-1)).getTrackingActionTime()
                ) ||
                (index < trackedSessions.size()-1 &&
                    newtime >
                    ((TrackingEntry)trackedSessions.get(index+1)).getTrackingActionTime()
                )
            )
        {
            // Must adjust
            trackedSessions.remove(index);
            // The entry now sorts before its left neighbour or after its right one, so it is
            // reinserted by binary search; insertTrackingEntry wakes the timer only if the entry
            // lands at the head. If it left the head for a later slot, the timer wakes at the old,
            // earlier time and just runs one more pass.
            insertTrackingEntry(entry);
        }
        else
        {
            // No reordering needed in tracking entries
            maybeCreateTimerThread(entry, index);
        }
    }
    
    /**
     * This method calculates how long until action needs to be
     * taken on the tracking entry.
     * @param entry the tracking entry to examine
     */
    private void calculateTrackingTime(TrackingEntry entry)
    {
        // processTimeout runs only when the time computed here arrives, then checks the same
        // deadlines against the clock, so constants and branch order must change in both places
        // together.
        final long now = System.currentTimeMillis();
        
        // Initialize timeout to indicate no timeout needed
        long timeout = MAX_TIMEOUT;
        
        HMCSession session = entry.getSession();
        
        // A session already reclaimed by the collector gets the current time so the timer picks it
        // up on its next pass; processTimeout then returns false and the entry is dropped.
        if (session == null)
        {
            // Wow, session disappeared? Just time out the entry now.
            entry.setTrackingActionTime(now);
            return;
        }
        
        // Examine disconnection
        Date testTime = session.getDisconnectionTime();
        // A disconnected session gets only a disconnection deadline: 48 hours after disconnecting,
        // or 30 minutes when its loss-of-connectivity time equals its creation time, meaning no
        // connection ever happened. Idle and reauthentication deadlines are not computed for it.
        if (testTime != null)
        {
            // How long depends on whether this disconnected session actually had a connection...
            timeout = testTime.getTime() + DISCONNECTED_SESSION_TIMEOUT;

            // Check for a proto session
            Date lossOfConnectivityTime = session.getLossOfConnectivityTime();
            if (lossOfConnectivityTime != null &&
                    session.getCreationTime().equals(lossOfConnectivityTime))
            {
                // Use shorter timeout as no connection ever happened
                timeout = testTime.getTime() + PROTO_SESSION_TIMEOUT;
            }
            
            entry.setTrackingActionTime(timeout);
            Trace.trace(
                TRACE_MASKT,
                new StringBuffer().append("Disconnected session ")
                .append(session.getSessionId())
                .append(" times out in ")
                .append(formatTimeout(entry))
                .toString());
            return;
        }
        
        // Examine lost connectivity
        testTime = session.getLossOfConnectivityTime();
        // Example: connectivity lost at T and the main window closed at T+30s gives max(T+90s,
        // T+30s+5min) = T+5min30s. If the loss time equals the creation time, the session never
        // reached the main UI, and T+15min replaces both values.
        if (testTime != null)
        {
            // Can't allow a session to remain forever when there is
            // lost connectivity to the HMC.
            timeout = testTime.getTime() + LOSS_OF_CONNECTIVITY_TIMEOUT;
            
            // If the user closed the main UI window, allow more time
            // for the logoff to complete
            Date userClosedMainUITime = session.getUserClosedMainUIWindowTime();
            if (userClosedMainUITime != null)
            {
                long logoffTaskTimeout =
                    userClosedMainUITime.getTime() + WAIT_FOR_LOGOFF_TASK_TIMEOUT;
                if (logoffTaskTimeout > timeout)
                {
                    timeout = logoffTaskTimeout;
                }
            }

            // Check for a proto session
            if (session.getCreationTime().equals(testTime))
            {
                // User has not even gotten to the panel yet
                timeout = testTime.getTime() + WAIT_FOR_MAIN_UI_TIMEOUT;
            }
            
            entry.setTrackingActionTime(timeout);
            Trace.trace(
                TRACE_MASKT,
                new StringBuffer().append("Lost connectivity session ")
                .append(session.getSessionId())
                .append(" times out in ")
                .append(formatTimeout(entry))
                .toString());
            return;
        }
        
        // If not in unified location, we are done.
        if (!CommonSystem.getCommonSystem().isLocationUnified())
        {
            // Nothing more to track.
            entry.setTrackingActionTime(timeout);
            // Outside a unified location only the disconnection and connectivity deadlines apply;
            // idle and reauthentication timing is skipped and the entry keeps MAX_TIMEOUT.
            return;
        }

        // Get the userid and user information for the user to which this session
        // is assigned.
        ClientUserContext userContext = session.getUserContext();
        // With no logged-on user or no User object there is nothing more to time, so MAX_TIMEOUT
        // is kept.
        if (userContext == null)
        {
            // No user is logged on.
            entry.setTrackingActionTime(timeout);
            return;
        }
        String userid = userContext.getUserName();
        User user = getUserObject(entry, userid);
        if (user == null)
        {
            // We can't manage timeouts for an unknown user
            entry.setTrackingActionTime(timeout);
            return;
        }
        
        // Check idle timeout
        int idleMinutes = user.getIdleTimeOut();
        // An idle timeout of 0 disables the idle check. The L suffix makes the product long: 30
        // minutes is 1,800,000 ms, while an int product would overflow above 35,791 minutes.
        if (idleMinutes != 0)
        {
            long idleTimeout =
                session.getLastUserActivityTime().getTime() + idleMinutes*60L*1000L;
            if (idleTimeout < timeout)
            {
                timeout = idleTimeout;
                Trace.trace(
                    TRACE_MASKT,
                    new StringBuffer().append("Idle timeout for session ")
                    .append(session.getSessionId())
                    .append(" is in ")
                    .append(formatTimeout(timeout))
                    .toString());
            }
        }
        
        // If a password is being reauthenticated, check it to see if it times out
        PresentationTask task = getPasswordPromptTask(session);
        // While a password prompt is open, its give-up deadline replaces the session timeout, so
        // no second reauthentication is scheduled on top of it. A verify timeout of 0 is not
        // treated as disabled; the deadline is then the task start time.
        if (task != null)
        {
            long giveUpOnPasswordTimeout =
                task.getStartTime().getTime() +
                user.getVerifyTimeOut()*60L*1000L;
            if (giveUpOnPasswordTimeout < timeout)
            {
                timeout = giveUpOnPasswordTimeout;
                Trace.trace(
                    TRACE_MASKT,
                    new StringBuffer().append("Timeout waiting for reauthentication for session ")
                    .append(session.getSessionId())
                    .append(" is in ")
                    .append(formatTimeout(timeout))
                    .toString());
            }
        }
        else
        {
            // We are not waiting for a password, so check if logged on too long
            int sessionTimeoutMinutes = user.getSessionTimeOut();
            if (sessionTimeoutMinutes != 0)
            {
                // Counted from the later of the connection time and the last successful
                // reauthentication. Example: connected at 09:00 with a 60-minute timeout gives
                // 10:00; a successful reauthentication at 10:02 moves the next prompt to 11:02.
                long needReAuthTime =
                    getLastReAuthenticationTime(session).getTime() +
                    sessionTimeoutMinutes*60L*1000L;
                if (needReAuthTime < timeout)
                {
                    timeout = needReAuthTime;
                    Trace.trace(
                        TRACE_MASKT,
                        new StringBuffer().append("Timeout until reauthentication needed for session ")
                        .append(session.getSessionId())
                        .append(" is in ")
                        .append(formatTimeout(timeout))
                        .toString());
                }
            }
        }

        // MAX_TIMEOUT remains when no check applied; such entries sort last and never start the
        // timer thread.
        if (timeout == MAX_TIMEOUT)
        {
            Trace.trace(
                TRACE_MASKT,
                new StringBuffer().append("No activity timeout necessary for session ")
                .append(session.getSessionId())
                .toString());
        }
        entry.setTrackingActionTime(timeout);
    }
    
    /**
     * Gets the index in trackedSessions for a session. If the session
     * is not in the array, -1 is returned.
     * @param session the session being tracked
     * @return the index in trackedSessions; -1 if not being tracked
     */
    private synchronized int indexOfSession(HMCSession session)
    {
        int size = trackedSessions.size();
        for (int i=0; i<size; i++)
        {
            TrackingEntry entry = (TrackingEntry)trackedSessions.get(i);
            // Identity comparison; an entry whose session was collected yields null here and never
            // matches.
            if (session == entry.getSession())
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Determines if a session is being tracked.
     * @param session the session being determined
     * @return <code>true</code> if the session is being tracked;
     * <code>false</code> if not
     */
    private boolean containsSession(HMCSession session)
    {
        return indexOfSession(session) != -1;
    }
    
    /**
     * Removes a session from tracking.
     * @param session the session to remove
     * @return <code>true</code> if the session was being tracked;
     *   <code>false</code> it it wasn't.
     */
    private synchronized boolean removeSession(HMCSession session)
    {
        int index = indexOfSession(session);
        if (index == -1)
        {
            // Session was not already being tracked; do nothing
            return false;
        }
        trackedSessions.remove(index);
        // The timer may be sleeping until this entry's time; waking it makes it re-read the head,
        // and it exits at once if the list is now empty.
        if (timerThreadRunning && index == 0)
        {
            // It was first in the list; wake up the timer thread
            notifyAll();
        }
        return true;
    }

    /**
     * Inserts a tracking entry into the sorted tracked session list.
     * <strong>Important: this method assumes the tracking action time
     * for the entry is already set and correct.</strong>
     * @param entry the entry to insert
     */
    private synchronized void insertTrackingEntry(TrackingEntry entry)
    {
        // Find where the entry fits in the list
        int position = Collections.binarySearch(trackedSessions, entry);
        // binarySearch returns -(insertion point)-1 when no entry has an equal time, so -3 means
        // insert at 2. With an equal time present, any matching index keeps the list sorted.
        if (position < 0)
        {
            // It isn't in there; do conversion of binarySearch return
            position = -(position+1);
        }
        // Add entry in proper location
        trackedSessions.add(position, entry);
        
        maybeCreateTimerThread(entry, position);
    }

    /**
     * Create a timer thread as needed to track sessions that
     * need to be managed when the proper time comes.
     * @param entry the tracking entry for a session.
     * @param position the position of the tracking entry in the list.
     */
    private synchronized void maybeCreateTimerThread(TrackingEntry entry, int position)
    {
        // With the timer already running, only a new head entry can shorten its sleep, so it is
        // woken only for position 0.
        if (timerThreadRunning)
        {
            if (position == 0)
            {
                // It was first in the list; wake up the timer thread
                notifyAll();
            }
            return;
        }

        // Entries with no deadline never start a timer thread; a later timed entry will.
        if (entry.getTrackingActionTime() == MAX_TIMEOUT)
        {
            // No timeout needed for this session
            return;
        }

        // Tracking is not yet enabled; start the tracking thread
        Thread timerThread = new Thread(
            new Runnable()
            {
                public void run()
                {
                    manageTimeouts();
                }
            },
            "HMC session activity timeout manager");
        // Daemon, so the timer never keeps the JVM alive.
        timerThread.setDaemon(true);
        timerThread.start();
        // The new thread runs the synchronized manageTimeouts, so it cannot start work until the
        // caller releases this object's monitor; by then this flag is already true. Only the timer
        // thread sets it back to false, also under the monitor, when it exits.
        timerThreadRunning = true;
    }
    
    /**
     * Gets any task prompting for a password for the specified session.
     * If it has ended, remove it from the session.
     * @param session the session to query for a password prompt task
     * @return the task or <code>null</code> if none is prompting for a password
     */
    private PresentationTask getPasswordPromptTask(HMCSession session)
    {
        WeakReference taskReference =
            (WeakReference)session.getSessionAttribute(
                PASSWORD_PROMPT_TASK_ATTR_IN_SESSION);
        if (taskReference == null)
        {
            return null;
        }
        
        // The weak reference does not keep the task alive; a collected or ended task clears the
        // attribute here, so this getter also changes the session.
        PresentationTask task = (PresentationTask)taskReference.get();
        if (task == null || task.getPanelModelTaskPortal().isTaskEnded())
        {
            // Task has ended and the weak reference is now safe to clear
            session.removeSessionAttribute(PASSWORD_PROMPT_TASK_ATTR_IN_SESSION);
            return null;
        }
        
        // There is a task prompting the user for a password
        return task;
    }
    
    /**
     * Gets the last time the user reauthenticated their password.
     * If the user has never reauthenticated, then the connection time
     * of the session is returned.
     * @param session the session in which to query for last reauthentication time
     * @return the time of the last reauthentication or session connection time if
     *   the user has never reauthenticated.
     */
    private Date getLastReAuthenticationTime(HMCSession session)
    {
        Date lastAuth = session.getConnectionTime();
        Date lastPrompt =
            (Date)session.getSessionAttribute(LAST_REAUTHENTICATION_ATTR_IN_SESSION);
        // A reauthentication time before the connection time is ignored, so a reconnect restarts
        // the count from the connection time.
        if (lastPrompt != null && lastPrompt.after(lastAuth))
        {
            lastAuth = lastPrompt;
        }
        return lastAuth;
    }

    /**
     * Formats a timeout for display in a trace.
     * @param entry the tracking entry to format
     * @return the formatted timeout
     */
    private String formatTimeout(TrackingEntry entry)
    {
        long millis = entry.getTrackingActionTime();
        return formatTimeout(millis);
    }

    /**
     * Formats a timeout for display in a trace.
     * @param millis the absolute time of the timeout in milliseconds
     * @return the formatted timeout
     */
    private String formatTimeout(long millis)
    {
        // Turns the absolute time into time remaining; a past deadline shows as negative
        // milliseconds.
        millis -= System.currentTimeMillis();

        if (millis < 1000L)
        {
            return new StringBuffer()
                .append(Long.toString(millis))
                .append(" milliseconds").toString();
        }
        // Division is on longs before conversion to double, so seconds are whole: 1,999 ms shows
        // as 1.0 seconds, and 90,000 ms becomes 90.0 seconds and then 1.5 minutes.
        double units = millis/1000L;
        if (units < 60.0)
        {        
            return new StringBuffer()
            .append(Double.toString(units))
            .append(" seconds").toString();
        }
        units /= 60.0;
        if (units < 60.0)
        {        
            return new StringBuffer()
            .append(Double.toString(units))
            .append(" minutes").toString();
        }
        units /= 60.0;
        // Up to 48 hours stays in hours, so the 48-hour disconnected timeout reads in hours rather
        // than days.
        if (units <= 48.0)
        {        
            return new StringBuffer()
            .append(Double.toString(units))
            .append(" hours").toString();
        }
        return new StringBuffer()
        .append(Double.toString(units/24.0))
        .append(" days").toString();
    }

    /**
     * This method does the timeout tracking for Web sessions. It should be
     * run as a daemon thread.
     */
    private synchronized void manageTimeouts()
    {
        // This array caches re-queued entries during processing
        List entriesToRequeue = new ArrayList(10);
        
        // Spin enabling timeouts to occur
        while (true)
        {
            long now = System.currentTimeMillis();
            long dueTime = now;
            Iterator iterator = trackedSessions.iterator();
            while (iterator.hasNext())
            {
                TrackingEntry entry = (TrackingEntry)iterator.next();
                
                // Did time come yet?
                dueTime = entry.getTrackingActionTime();
                // The list is sorted by action time, so the first entry not yet due ends the scan;
                // every later entry is due no sooner.
                if (now < dueTime)
                {
                    break;
                }
                
                // Remove session as to now take any action on it
                // but recalculate when next it has to be tracked.
                iterator.remove();
                
                // Take the action due for the session.
                boolean requeue = processTimeout(entry);

                // Update tracking for the session
                if (requeue)
                {
                    entriesToRequeue.add(entry);
                }
            }
            
            // Requeued entries are reinserted only after the scan, because inserting into
            // trackedSessions while its iterator is live would invalidate the iterator, and an
            // entry still due could be processed twice in one pass. Entries for which
            // processTimeout returned false are simply dropped.
            if (!entriesToRequeue.isEmpty())
            {
                // We have tracking entries to reinsert
                iterator = entriesToRequeue.iterator();
                while (iterator.hasNext())
                {
                    TrackingEntry entry = (TrackingEntry)iterator.next();
                    
                    // Determine tracking time
                    calculateTrackingTime(entry);
                    
                    // Insert tracking entry
                    insertTrackingEntry(entry);
                }
                entriesToRequeue.clear();
            }
            
            // The flag is cleared under the monitor, so the next insert of a timed entry starts a
            // new timer thread.
            if (trackedSessions.size() == 0)
            {
                // Nothing left to timeout; let thread die
                timerThreadRunning = false;
                return;
            }
            
            // Let thread die if the earliest entry never times out
            dueTime = ((TrackingEntry)trackedSessions.get(0)).getTrackingActionTime();
            // MAX_TIMEOUT sorts last, so if the head never times out no entry does, and the thread
            // exits just as for an empty list.
            if (dueTime == MAX_TIMEOUT)
            {
                timerThreadRunning = false;
                return;
            }
            
            // Sleep until next event needs to occur
            long waitInterval = dueTime - now;
            // A deadline already passed gives a zero or negative interval, and the loop then runs
            // again at once instead of waiting, since wait(0) would block until notified.
            if (waitInterval > 0)
            {
                try
                {
                    // wait releases the monitor, so listener threads and callers of markActive can
                    // update the list while the timer sleeps. notifyAll from removeSession or
                    // maybeCreateTimerThread cuts the sleep short when the head of the list
                    // changes; an early wake-up only costs one extra pass.
                    this.wait(waitInterval);
                }
                catch (InterruptedException ie)
                {
                    // Don't care if this happens as on next loop,
                    // if time not yet up, the thread will wait again.
                }
            }            
        }
    }

    /**
     * Takes the action due for a session whose tracking time has come.
     * @param entry the entry to process.
     * @return <code>true</code> if the entry should be tracked again;
     * <code>false</code> if not.
     */
    protected boolean processTimeout(TrackingEntry entry)
    {
        HMCSession session = entry.getSession();
        if (session == null)
        {
            return false;
        }
        
        long now = System.currentTimeMillis();
        
        // Check for disconnection
        Date testTime = session.getDisconnectionTime();
        if (testTime != null)
        {
            // How long depends on whether this disconnected session actually had a connection...
            long disconnectTimeout = testTime.getTime() + DISCONNECTED_SESSION_TIMEOUT;
            
            // Check for a proto session
            Date lossOfConnectivityTime = session.getLossOfConnectivityTime();
            if (lossOfConnectivityTime != null &&
                    session.getCreationTime().equals(lossOfConnectivityTime))
            {
                // Use shorter timeout as no connection ever happened
                disconnectTimeout = testTime.getTime() + PROTO_SESSION_TIMEOUT;
            }
            
            // Only an expired disconnected session is destroyed, and its entry is dropped from
            // tracking.
            if (now > disconnectTimeout)
            {
                // Do the disconnect; no need to track the session any more
                destroyOldDisconnectedSession(session);
                return false;
            }

            // Not yet expired: a disconnected session is timed only by its disconnection deadline
            return true;
        }
        
        // Check for lost connectivity
        testTime = session.getLossOfConnectivityTime();
        if (testTime != null)
        {
            // Can't allow a session a remain forever when there is
            // lost connectivity to the HMC.
            long lossTimeout = testTime.getTime() + LOSS_OF_CONNECTIVITY_TIMEOUT;
            
            // If the user closed the main UI window,
            // then allow more time for the logoff to be processed.
            Date userClosedMainUITime = session.getUserClosedMainUIWindowTime();
            if (userClosedMainUITime != null)
            {
                long logoffTaskTimeout =
                    userClosedMainUITime.getTime() + WAIT_FOR_LOGOFF_TASK_TIMEOUT;
                if (logoffTaskTimeout > lossTimeout)
                {
                    lossTimeout = logoffTaskTimeout;
                }
            }

            // Check for a proto session
            if (session.getCreationTime().equals(testTime))
            {
                // User has not even gotten to the panel yet
                lossTimeout = testTime.getTime() + WAIT_FOR_MAIN_UI_TIMEOUT;
            }
            
            // Returned for requeuing, so the next deadline is recomputed from the session's state
            // after the disconnect.
            if (now > lossTimeout)
            {
                // Do the disconnect
                forceLossOfConnectivityDisconnect(session);

                // The session will be disconnected
                return true;
            }
        }
        
        // Returning true keeps the entry; calculateTrackingTime then gives it MAX_TIMEOUT unless a
        // disconnection or connectivity deadline still applies.
        if (!CommonSystem.getCommonSystem().isLocationUnified())
        {
            // Nothing more to track.
            return true;
        }
        
        // Get the userid and user information for the user to which this session
        // is assigned.
        ClientUserContext userContext = session.getUserContext();
        if (userContext == null)
        {
            // No user is logged on.
            return true;
        }
        String userid = userContext.getUserName();
        User user = getUserObject(entry, userid);
        if (user == null)
        {
            // We can't manage timeouts for an unknown user
            return true;
        }

        // Check idle timeout
        int idleMinutes = user.getIdleTimeOut();
        if (idleMinutes != 0)
        {
            long idleTimeout =
                session.getLastUserActivityTime().getTime() + idleMinutes*60L*1000L;
            if (now > idleTimeout)
            {
                // Do the disconnect
                forceIdleDisconnect(session);

                // The session will be disconnected
                return true;
            }
        }

        // If a password is being reauthenticated, check it to see if it times out
        PresentationTask task = getPasswordPromptTask(session);
        if (task != null)
        {
            long giveUpOnPasswordTimeout =
                task.getStartTime().getTime() +
                user.getVerifyTimeOut()*60L*1000L;
            if (now > giveUpOnPasswordTimeout)
            {
                // Do the disconnect
                forceReAuthenticationDisconnect(session);
                
                // The session will be disconnected
                return true;
            }
        }
        else
        {
            // We are not waiting for a password, so check if logged on too long
            int sessionTimeoutMinutes = user.getSessionTimeOut();
            
            // If no session timeout set, reauthentication is never requested
            if (sessionTimeoutMinutes != 0)
            {
                long needReAuthTime =
                    getLastReAuthenticationTime(session).getTime() +
                    sessionTimeoutMinutes*60L*1000L;
                if (now > needReAuthTime)
                {
                    // Do the reauthentication prompt for the session
                    requestReAuthentication(session);
                    
                    // Keep tracking the session for the reauthentication timeout
                    return true;
                }
            }
        }

        // Nothing expired; the entry is requeued with recomputed deadlines.
        return true;
    }

    /**
     * Destroy a very old disconnected session.
     * @param session the session to destroy
     */
    protected void destroyOldDisconnectedSession(HMCSession session)
    {
        Trace.trace(
            TRACE_MASKT,
            new StringBuffer().append("Destroying old disconnected session ")
            .append(session.getSessionId())
            .toString());
        session.destroy();
    }

    /**
     * Forces a session to disconnect due to loss of connectivity to HMC.
     * @param session the session to disconnect
     */
    protected void forceLossOfConnectivityDisconnect(HMCSession session)
    {
        Trace.trace(
            TRACE_MASKT,
            new StringBuffer().append("Forcing session ")
            .append(session.getSessionId())
            .append(" to disconnect due to loss of connectivity")
            .toString());

        // Disconnect
        session.disconnectFromWebSession(HMCSession.DISCONNECT_LOSS_OF_CONNECTIVITY);
    }

    /**
     * Forces a session to disconnect due to idle user timeout.
     * @param session the session to disconnect
     */
    protected void forceIdleDisconnect(HMCSession session)
    {
        Trace.trace(
            TRACE_MASKT,
            new StringBuffer().append("Forcing session ")
            .append(session.getSessionId())
            .append(" to disconnect due to being idle")
            .toString());
        // Captured before disconnectFromWebSession, so the cleanup below uses the HTTP session
        // held before disconnecting.
        HttpSession httpSession = session.getHttpSession();

        // Disconnect
        session.disconnectFromWebSession(HMCSession.DISCONNECT_DUE_TO_IDLENESS);
        
        // Cause a cleanup dialog to display in the browser
        launchDisconnectCleanup(session, httpSession);
    }
    
    /**
     * Forces a session to disconnect due to password reauthentication timeout.
     * @param session the session to disconnect
     */
    protected void forceReAuthenticationDisconnect(HMCSession session)
    {
        Trace.trace(
            TRACE_MASKT,
            new StringBuffer().append("Forcing session ")
            .append(session.getSessionId())
            .append(" to disconnect due to not reauthenticating in time")
            .toString());
        HttpSession httpSession = session.getHttpSession();

        // Disconnect
        session.disconnectFromWebSession(HMCSession.DISCONNECT_DIDNT_REAUTHENTICATE_IN_TIME);
        
        // Cause a cleanup dialog to display in the browser
        launchDisconnectCleanup(session, httpSession);
    }

    /**
     * Forces a session to disconnect due to password reauthentication failure.
     * @param session the session to disconnect
     */
    protected void forceReAuthenticationFailureDisconnect(HMCSession session)
    {
        Trace.trace(
            TRACE_MASKT,
            new StringBuffer().append("Forcing session ")
            .append(session.getSessionId())
            .append(" to disconnect due to reauthentication failure")
            .toString());
        HttpSession httpSession = session.getHttpSession();

        // Disconnect
        session.disconnectFromWebSession(HMCSession.DISCONNECT_REAUTHENTICATION_FAILED);
        
        // Cause a cleanup dialog to display in the browser
        launchDisconnectCleanup(session, httpSession);
    }

    /**
     * Requests users reauthenticate (or have password prompt task time out).
     * @param session the session containing the task
     */
    protected void requestReAuthentication(HMCSession session)
    {
        Trace.trace(
            TRACE_MASKT,
            new StringBuffer().append("Requesting session ")
            .append(session.getSessionId())
            .append(" to reauthenticate")
            .toString());

        // When called from processTimeout the entry has already been taken out of the list, so the
        // updateTracking inside reauthenticationFinished finds nothing; the requeue in
        // manageTimeouts recalculates it instead. On a launch failure,
        // reauthenticationFinished(session, 0) clears the prompt attribute and takes the default
        // branch, so no disconnect is forced.
        try
        {
            PresentationTaskParms parms = new PresentationTaskParms();
            
            // Storing the task's weak reference makes the next calculation use the verify timeout
            // from the task start instead of the session timeout.
            PresentationTask task =
                TaskLauncher.startTask(
                    parms,
                    ReauthenticationTask.class.getName(),
                    session,
                    false);

            // Save reference to the task that is prompting for password
            session.setSessionAttribute(
                PASSWORD_PROMPT_TASK_ATTR_IN_SESSION,
                new WeakReference(task));
        }
        catch (Throwable t)
        {
            // Task could not be launched
            if (t instanceof ThreadDeath)
            {
                // ThreadDeath is rethrown so a thread being stopped is not kept alive by this
                // catch-all.
                throw (ThreadDeath)t;
            }
            
            // Clear the password prompt task and update tracking
            reauthenticationFinished(session, 0);
    
            Trace.trace(
                TRACE_MASKT,
                "Exception running ReauthenticationTask to force user re-authentication.");
            Trace.trace(TRACE_MASKT, t);
        }
    }

    /**
     * Launches a window asking the user to close the browser.
     */
    public void launchDisconnectCleanup(HMCSession session, HttpSession httpSession)
    {
        // Ensure one time only launched
        if (httpSession != null)
        {
            // The attribute records that the cleanup script was already pushed for this HTTP
            // session, so repeated disconnects show one dialog. With no HTTP session there is no
            // such guard and the script is always sent.
            if (httpSession.getAttribute("util.defunctSessionMessage") != null)
            {
                return; // Already launched
            }
            httpSession.setAttribute("util.defunctSessionMessage", "true");
            Trace.trace(
                TRACE_MASKT,
                new StringBuffer().append("Pushing cleanup script for httpSession ")
                .append(httpSession.getId())
                .toString());
        }
        
        TaskControllerQueue.getTaskControllerQueue(session).sendDisconnectedScript(
            LAUNCH_CLEANUP_SCRIPT);
    }

    /**
     * Finds or loads the User object for a user ID.
     */
    private User getUserObject(TrackingEntry entry, String userid)
    {
        User user = entry.getUser();
        if (user != null)
        {
            return user;
        }
        // A failed lookup is not cached, so it is retried on the next calculation.
        user = User.getUser(userid);
        if (user != null)
        {
            entry.setUser(user);
        }
        return user;
    }

    /**
     * Structure for tracking a Web session.
     */
    private static class TrackingEntry implements Comparable
    {
        /** Weak reference to avoid a tracked session from being a memory leak.
         */
        WeakReference sessionReference;
        /** Optional weak reference to the cached user of the session.
         */
        WeakReference userReference;
        
        /**
         * Time in millis at which the tracked session next needs to be
         * examined. It is the earliest of the times at which any enabled
         * activity timeout occurs.
         */
        long trackingActionTime; 

        /**
         * Creates a new tracking entry for a session.
         * @param session the session to track
         */
        public TrackingEntry(HMCSession session)
        {
            // Weak, so tracking does not keep a destroyed session reachable.
            sessionReference = new WeakReference(session);
        }
        
        /**
         * Gets the session being tracked. May be <code>null</code> if
         * the session has gone out of scope. This is possible if for
         * some reason the session is destroyed, but the entry hasn't
         * been removed from the tracking table. 
         */
        public HMCSession getSession()
        {
            return (HMCSession)sessionReference.get();
        }

        public void setUser(User user)
        {
            userReference = new WeakReference(user);
        }
        
        public User getUser()
        {
            return userReference == null
                ? null : (User)userReference.get();
        }

        public void setTrackingActionTime(Date time)
        {
            trackingActionTime = time.getTime();
        }

        public void setTrackingActionTime(long time)
        {
            trackingActionTime = time;
        }

        public long getTrackingActionTime()
        {
            return trackingActionTime;
        }
        
        /**
         * Determines equality of this object to another.
         * The object can be another TrackingEntry object, which is equal
         * only if it is the same instance, or a HMCSession object, which
         * is equal if it is the tracked session.
         * @param obj the object to examine for equality to <code>this</code>
         * @return <code>true</code> if the two objects are equal;
         * <code>false</code> if not.
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof TrackingEntry)
            {
                // Two entries are equal only when identical; an HMCSession argument matches the
                // tracked session by identity.
                return this == obj;
            }
            if (!(obj instanceof HMCSession))
            {
                return false;
            }
            
            HMCSession thisSession = (HMCSession)sessionReference.get();
            if (thisSession == null)
            {
                // Session has been reclaimed by the GC: not equal
                return false;
            }
            return thisSession == obj; 
        }

        /**
         * Compares this object with the specified object for order.
         * @param o the object to be compared.
         * @return a negative integer, zero, or a positive integer as
         * this object is less than, equal to, or greater than the
         * specified object.
         */
        public int compareTo(Object o)
        {
            // Only the sign of the difference is returned. Casting the long difference to int
            // would keep just the low 32 bits and could flip or lose the sign; a difference of
            // 2^32 ms would become 0.
            long timediff =
                trackingActionTime - ((TrackingEntry)o).trackingActionTime;
            return timediff > 0 ? 1 : (timediff < 0 ? -1 : 0);
        }
    }
    
    /**
     * Listener to manage session activity.
     */
    private class Listener implements HMCSessionLifeListener, HMCSessionListener
    {
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionLifeListener#sessionCreated(com.ibm.hwmca.fw.servlet.util.HMCSession)
         */
        public void sessionCreated(final HMCSession session)
        {
            // Start a thread to start tracking the session.
            Thread thread = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        // Work runs on a new daemon thread so the notifying thread never waits for
                        // this object's monitor, which the timer thread holds while processing due
                        // sessions. These helper threads run in no fixed order relative to each
                        // other.
                        startTrackingSession(session);
                    }
                },
                new StringBuffer().append("ActivityManager start tracking session ")
                .append(session.getSessionId())
                .toString());
            thread.setDaemon(true);
            thread.start();
        }
        
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionLifeListener#sessionRemoved(com.ibm.hwmca.fw.servlet.util.HMCSession)
         */
        public void sessionRemoved(final HMCSession session)
        {
            // Stop tracking the session from a new thread.
            stopTrackingSessionAsync(session);
        }
        
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#sessionDisconnected(com.ibm.hwmca.fw.servlet.util.HMCSession)
         */
        public void sessionDisconnected(final HMCSession session)
        {
            PresentationTask task = getPasswordPromptTask(session);
            if (task != null)
            {
                // A disconnected session is timed only by its disconnection deadline, so a pending
                // password prompt is ended and its attribute dropped before tracking is updated.
                task.forceTaskToTerminate(
                    "Password prompt task not needed when disconnected");
                session.removeSessionAttribute(PASSWORD_PROMPT_TASK_ATTR_IN_SESSION);
            }
            
            // Check timeouts using this asynchronously
            updateTrackingAsync(session);
        }
        
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#sessionConnected(com.ibm.hwmca.fw.servlet.util.HMCSession)
         */
        public void sessionConnected(final HMCSession session)
        {
            // Check timeouts using this asynchronously
            updateTrackingAsync(session);
        }
        
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#sessionDestroyed(com.ibm.hwmca.fw.servlet.util.HMCSession)
         */
        public void sessionDestroyed(final HMCSession session)
        {
            // Stop tracking the session asynchronously
            stopTrackingSessionAsync(session);
        }
        
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#clientConnectivityLost(com.ibm.hwmca.fw.servlet.util.HMCSession)
         */
        public void clientConnectivityLost(final HMCSession session)
        {
            // Check timeouts using this asynchronously
            updateTrackingAsync(session);
        }
        
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#clientConnectivityGained(com.ibm.hwmca.fw.servlet.util.HMCSession)
         */
        public void clientConnectivityGained(final HMCSession session)
        {
            // Check timeouts using this asynchronously
            updateTrackingAsync(session);
        }
        
        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#taskStarted(com.ibm.hwmca.fw.servlet.util.HMCSession, com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal)
         */
        public void taskStarted(HMCSession session, PanelModelTaskPortal portal)
        {
            // Ignored
        }

        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#taskRealized(com.ibm.hwmca.fw.servlet.util.HMCSession, com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal)
         */
        public void taskRealized(HMCSession session, PanelModelTaskPortal portal)
        {
            // Ignored
        }

        /* (non-Javadoc)
         * @see com.ibm.hwmca.fw.servlet.util.HMCSessionListener#taskEnded(com.ibm.hwmca.fw.servlet.util.HMCSession, com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal)
         */
        public void taskEnded(HMCSession session, PanelModelTaskPortal portal)
        {
            // Ignored
        }
        
        /**
         * Updates tracking of a session asynchronously from a new thread.
         * @param session the session to update tracking information for.
         */
        private void updateTrackingAsync(final HMCSession session)
        {
            // Start a thread to update tracking of the session.
            Thread thread = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        updateTracking(session);
                    }
                },
                new StringBuffer().append("ActivityManager tracking updater for session ")
                .append(session.getSessionId())
                .toString());
            thread.setDaemon(true);
            thread.start();
        }
        
        /**
         * Stop tracking a session from a new thread.
         * @param session the session to stop tracking
         */
        private void stopTrackingSessionAsync(final HMCSession session)
        {
            // Start a thread to stop tracking the session.
            Thread thread = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        stopTrackingSession(session);
                    }
                },
                new StringBuffer().append("ActivityManager stop tracking session ")
                .append(session.getSessionId())
                .toString());
            thread.setDaemon(true);
            thread.start();
        }
    }
}
