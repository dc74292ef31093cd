package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.servlet.activity.ActivityManager;
import com.ibm.hwmca.fw.servlet.login.AutoLogonManager;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerListener;
import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.ui.UIStyle;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * An HMCSession can be thought of as a long-lived, persistent version of an
 * HttpSession.  Instances of <tt>HttpSession</tt> are created and destroyed
 * on occasion.  When this happens, the <tt>HttpSession</tt> object is lost,
 * along with all of the attributes that were set in it.  An application can
 * ask for an HMCSession from an HttpSession to ensure a persistent session
 * object can be retrieved that has valid attributes.
 * <p>
 * It is up to the application to disconnect and connect a
 * long-lived HMCSession to an HttpSession.
 * <p>
 * This implementation of HMCSession also keeps track of tasks that are
 * running and allows them to be preserved on a disconnect.  Once an HMCSession
 * has been disconnected from an HttpSession, the original HTTP session it was
 * connected to is marked so that it is preserved, making it "defunct."
 */
public class HMCSession
{
    /**
     * The trace flag used to trace the API of this class.
     */
    private static final String TRACE_MASKT = "XTIFSEST";
    
    /**
     * The trace flag used to trace significant failures to aid debugging.
     */
    private static final String TRACE_MASKF = "XTIFSESF";

    /**
     * The name of the HTTP session attribute which provides access
     * to the object itself.
     */
    private static final String HMCSESSION_ATTRIBUTE_IN_HTTP_SESSION =
        "util.hmcsession";

    /**
     * The name of the HTTP session attribute that holds the session ID
     * of this object.
     */
    private static final String HMCSESSION_NAME_ATTRIBUTE_IN_HTTP_SESSION =
        "hmcsession";

    /**
     * The name of an HttpSession attribute that is set when we're processing
     * a reconnect request for that session.
     */
    private static final String PROCESSING_RECONNECT_ATTRIBUTE_IN_HTTP_SESSION =
        "util.reconnect.processing";

    /**
     * The name to use for an opaque auto-logon recognition token that is set 
     * into an HTTP session if auto-logon has occurred.
     */
    private static final String RECOGNITION_TOKEN_ATTRIBUTE_IN_HTTP_SESSION =
        "util.recognition.token";

    /**
     * A task portal attribute name to preserve the scheduled reap time for a 
     * task that has completed.
     */
    private static final String REAP_TIME_ATTRIBUTE_IN_PORTAL =
        "util.hmcsession.reapTime";
        
    /**
     * The time to keep zombies alive in milliseconds.  90000 milliseconds is
     * 90 seconds.
     */
    private static final int ZOMBIE_WAIT_TIME = 90000;
    
    /**
     * The last sequence value used to produce a unique session ID.
     */
    private static long sessionIdSequence = 0;
    
    /**
     * A list of all known HMCSession objects.
     */
    private static List allSessions = new ArrayList();
    
    /**
     * A list of all known HMCSession objects that are currently disconnected
     * from an HTTP session.
     */
    private static List allDisconnectedSessions;

    /**
     * A listener list for listening for life events on HMCSessions.
     */
    private static List sessionLifeListeners;
    
    /**
     * The auto-logon interface notified when sessions are associated with,
     * disassociated from or disconnected from an HttpSession.
     */
    private static AutoLogonManager.AutoLogonInterface autoLogonInterface = AutoLogonManager.getAutoLogonManager(). getAutoLogonInterface();

    //--------------------------------------------------------------------------
    //  Instance variables
    //--------------------------------------------------------------------------
    
    /**
     * Any context attributes used by this object.
     */
    private Map contextAttributes = new HashMap();
    
    /**
     * Any session attributes used by this object.
     */
    private Map sessionAttributes = new HashMap();
    
    /**
     * The HTTP session associated with this HMCSession, if any.
     */
    private HttpSession httpSession;

    /**
     * The assigned ID of the session.
     */
    private String sessionId;

    /**
     * A special WCL scope for use by WCL components for this session.
     */
    private HMCCustomScope wclScopeObject;
    
    /**
     * Keep track of when this session was created.
     */
    private Date creationTime;

    /**
     * Keep track of when we disconnected from our HttpSession. 
     */
    private Date disconnectionTime;
    
    /**
     * Keep track of when we last associated with an HttpSession.  This is
     * null if this session is disconnected. 
     */
    private Date connectionTime;

    /**
     * A reason code for why we disconnected from an HttpSession.
     */
    private int disconnectionReason;
    
    /**
     * The general context for the user that is logged in.
     */
    private ClientUserContext userContext;
    
    /**
     * A listener to listen for events from the TaskControllerQueue associated
     * with this HMCSession.
     */
    private Listener listener;
    
    /**
     * Keep track of whether we lost connectivity and if so when.  If we 
     * currently have connectivity this is null.
     */
    private Date lossOfConnectivityTime;

    /**
     * When the user last performed an action we believe resembles user activity.
     */
    private Date lastUserActivityTime;

    /**
     * The time the user closed the main HMC UI window that belongs to this
     * HMCSession.  When the main window is opened again this is set back
     * to null.
     */
    private Date userClosedMainUIWindowTime;

    /**
     * All the known PanelModelTaskPortal objects that represent tasks running
     * in this HMCSession, keyed by task ID.
     */
    private Map taskIdToPanelPortals = new HashMap();

    /**
     * A list of tasks in the end state that are not removed immediately
     * from taskIdToPanelPortals but rather are kept alive for some
     * period of time before their portal is reaped.
     */
    private List endedTasks = new ArrayList(5);

    /**
     * A list of receivers objects that are receiving notifications.
     */
    private List sessionListeners = new ArrayList(5);
    
    /**
     * A list of receivers objects that are receiving notifications for a
     * window of interest.
     */
    private List windowListeners;
    
    /**
     * A lock to synchronize on to access window listeners.
     */
    private Object windowListenersLock = new Object();

    /**
     * Disconnect reason code indicating no disconnect occurred.
     */
    public static final int DISCONNECT_NOT_DISCONNECTED = 0;
    
    /**
     * Disconnect reason code indicating the user has disconnected on purpose.
     */
    public static final int DISCONNECT_BY_USER = 1;

    /**
     * Disconnect reason code indicating the disconnect was done by another user.
     */
    public static final int DISCONNECT_BY_ANOTHER_USER = 2;
    
    /**
     * Disconnect reason code indicating the user was idle too long.
     */
    public static final int DISCONNECT_DUE_TO_IDLENESS = 3;

    /**
     * Indicator that the disconnection was done due to loss of connectivity.
     */
    public static final int DISCONNECT_LOSS_OF_CONNECTIVITY = 4;

    /**
     * Indicator that the disconnection was done due to the user's failure to
     * re-authenticate within some time period.
     */
    public static final int DISCONNECT_DIDNT_REAUTHENTICATE_IN_TIME = 5;

    /**
     * Indicator that the disconnection was done for re-authentication failure.
     */
    public static final int DISCONNECT_REAUTHENTICATION_FAILED = 6;

    /**
     * Indicator that the disconnection was done due to a logoff request.
     */
    public static final int DISCONNECT_LOGGING_OFF = 7;

    /**
     * Indicator that the disconnection was done due to a forceful logoff by
     * another user.
     */
    public static final int DISCONNECT_LOGOFF_BY_ANOTHER_USER = 8;

    /**
     * Indicator that the disconnection was done by a proxy.
     */
    public static final int DISCONNECT_BY_PROXY = 9;
    
    
    //--------------------------------------------------------------------------
    //  Constructors
    //--------------------------------------------------------------------------
    /**
     * Assigns a name and stores certain attributes in the given HttpSession.
     *
     * @param httpSession The http session to store the HMCSession in.
     */
    private HMCSession(HttpSession httpSession)
    {
        this.sessionId = assignName();
        this.creationTime = new Date();
        // A new session counts as having lost connectivity until connectToWebSession clears this.
        // haveConnectivity() is therefore false only until the first connect.
        this.lossOfConnectivityTime = this.creationTime;
        
        Trace.trace(TRACE_MASKT, "Creating new HMCSession with id " + this.sessionId);
        
        // Note that the order of these next three statements is important to
        // prevent trying to use methods before attributes have been initialized.
        
        // Create our custom WCL scope and save it first.
        this.wclScopeObject = new HMCCustomScope(this.sessionId);
        // No HTTP session is attached yet, so this only records the scope in contextAttributes.
        // copyAttributesToServletContext publishes it when connectToWebSession runs below.
        setContextAttribute(this.sessionId, this.wclScopeObject);

        // Let other HMCSessions know.
        addSession(this);
        
        // Connect us to our' first session.
        connectToWebSession(httpSession);
        
        // The task controller listener is registered only after the first connect. Connectivity
        // events before this point are not seen.
        this.listener = new Listener();
        TaskControllerQueue.getTaskControllerQueue(this).addTaskControllerListener(listener);
    }

    //--------------------------------------------------------------------------
    //  HMC Session-specific functions
    //--------------------------------------------------------------------------

    /**
     * Returns an HMCSession for the given HTTP session, creating one if one
     * is not already available.
     *
     * @param httpSession The http session to query or whose attribute to set
     * @return The available HMCSession.
     */
    public static HMCSession getHMCSession(HttpSession httpSession) {
        return getHMCSession(httpSession, true);
    }
    
    /**
     * Returns an HMCSession for the given HTTP session, creating one, based on
     * the create flag, if one is not already available.
     *
     * @param httpSession The http session to query or whose attribute to set
     * @param create true to create a new HMCSession if none is available.
     * @return The available HMCSession.
     */
    public static synchronized HMCSession getHMCSession(HttpSession httpSession, boolean create) {
        
        // This is synchronized on the class, so two callers for the same HTTP session cannot both
        // create an HMCSession for it.
        HMCSession hmcSession = (HMCSession) httpSession.getAttribute(HMCSESSION_ATTRIBUTE_IN_HTTP_SESSION);
        if (hmcSession == null && create) {
            // A preserved HTTP session keeps this marker until connectToWebSession clears it. Only
            // connecting an existing HMCSession can bring that HTTP session back into use.
            if (httpSession.getAttribute("util.defunctSession") != null) {
                throw new IllegalStateException("Can't create new HMCSession from defunct HttpSession");
            }
            hmcSession = new HMCSession(httpSession);
        }
        return hmcSession;
    }

    /**
     * Returns the HMCSession with the specified session ID if it exists.
     * (This will not create a new HttpSession.)
     *
     * @param sessionId The target HMCSession's session ID.
     * @return The HMCSession with the specified session ID if it exists,
     *          or null otherwise.
     */
    public static synchronized HMCSession getHMCSession( String sessionId )
    {
        Iterator iterator = allSessions.iterator();
        while (iterator.hasNext()) {
            HMCSession session = (HMCSession) iterator.next();
            if (session.getSessionId().equals(sessionId)) {
                return session;
            }
        }
        return null;
    }
    
    /**
     * Assigns a unique session name to a new HMCSession.
     * @return The HMCSession's name that has been assigned.
     */
    private static synchronized String assignName()
    {
        // The counter is pre-incremented, so ids run "util.hmcsession.1", "util.hmcsession.2" and
        // so on. It is only changed under the class lock.
        return (new StringBuffer().append("util.hmcsession.").append(Long.toString(++sessionIdSequence)).toString());
    }

    /**
     * Returns the session ID associated with this HMCSession.
     * 
     *  @return The session ID associated with this HMCSession.
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Gets a small subset of the name of this session that should only used as
     * a inter-window differentiator.  It does not serve as a true session
     * differentiator as to the system it came from. 
     * 
     * @return The displayable session name tag, the part of the session ID
     *          after its last dot.
     */
    public String getDisplayableSessionId() {
        // For "util.hmcsession.42" this yields "42".
        return this.sessionId.substring(this.sessionId.lastIndexOf('.') + 1);
    }

    /**
     * Gets the prefix that can be used on a task window name to make it unique
     * for this HMCSession from other sessions.
     * 
     * @return The prefix string to use.
     */
    public String getWindowPrefix() {
        // For session id "util.hmcsession.42", the prefix is the HMC title followed by "_42_". The
        // main UI window name is built from this prefix.
        return HMC.getTitle() + "_" + getDisplayableSessionId() + "_";
    }

    /**
     * Connect this HMCSession instance to an HTTP session.  Should never
     * be called when already connected. 
     *
     * @param httpSession The http session to connect to.
     *
     * @throws IllegalStateException if this session was not currently
     *      disconnected.
     */
    public synchronized void connectToWebSession(HttpSession httpSession) throws IllegalStateException {
        
        // Both sides are checked before anything changes, so a failed connect leaves both objects
        // as they were.
        if (httpSession.getAttribute(HMCSESSION_ATTRIBUTE_IN_HTTP_SESSION) != null ) {
            throw new IllegalStateException("The HTTP session is already connected to an HMC session");
        } else if (this.httpSession != null) {
            throw new IllegalStateException("The HMC session is already connected to an HTTP session");
        } else {
            Trace.trace(TRACE_MASKT, "Connecting HMCSession with id " + this.sessionId + " to HTTP session with id " + httpSession.getId());

            // Set ourself in the given HttpSession.
            this.httpSession = httpSession;
            httpSession.setAttribute(HMCSESSION_ATTRIBUTE_IN_HTTP_SESSION, this);
            httpSession.setAttribute(HMCSESSION_NAME_ATTRIBUTE_IN_HTTP_SESSION, this.sessionId);
            // Clears the id marker that markHttpSessionDefunct leaves in an HTTP session it
            // preserved.
            httpSession.removeAttribute("util.hmcSessionId");
            // Since the new HTTP session is not marked defunct on connect, we 
            // should remove any traces of any pending defunction.
            httpSession.removeAttribute("util.defunctWindowNames");
            httpSession.removeAttribute("util.defunctSession");
            httpSession.removeAttribute("util.defunctReasonCode");
            httpSession.removeAttribute("util.defunctSessionMessage");
            
            // Under the servlet API a negative interval means the connected HTTP session never
            // times out. markHttpSessionDefunct later limits a detached session to one hour.
            httpSession.setMaxInactiveInterval(-1);
            
            // Keep up to date.
            this.connectionTime = new Date();
            this.disconnectionTime = null;
            // Idle timing restarts at the connection time.
            this.lastUserActivityTime = this.connectionTime;
            // A null loss time makes haveConnectivity() return true. This ends the lost state the
            // constructor starts in.
            this.lossOfConnectivityTime = null;
            
            // copy attributes to servlet context
            copyAttributesToServletContext();
            
            // Listeners run with this session's lock held. The session is still in the
            // disconnected list at this point, because it is removed just after.
            fireSessionConnectedEvent();
            
            // We're not disconnected anymore.
            removeDisconnectedSession(this);
            
            // Let authentication manager know.
            notifyAssociatingWithHMCSession(httpSession);
        }
    }
    
    /**
     * Copies the context attributes over to the ServletContext of the
     * associated HTTP session.
     */
    private synchronized void copyAttributesToServletContext() {
        // Called only with httpSession already set. Every stored context attribute is published
        // again, replacing any servlet context value of the same name.
        ServletContext servletContext = this.httpSession.getServletContext();
        Iterator iterator = this.contextAttributes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            servletContext.setAttribute((String) entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * Disconnect this session from an HTTP session it is connected to.  Should
     * not be called when already disconnected.  Use this
     * version of the disconnect method if you want to trigger a post-disconnect
     * cleanup.  Reason codes for a disconnect can be found in this class as
     * the DISCONNECT_* constants.
     *
     * @param reason The reason code explaining why the disconnection occurred.
     * @param launchBrowserCleanup Set to true to be sure to trigger a browser
     *          side cleanup, set to false to only cleanup the server.
     *
     * @throws IllegalStateException if this session was not currently connected.
     */
    public void disconnectFromWebSession(int reason, boolean launchBrowserCleanup) throws IllegalStateException {
        // The HTTP session to clean up is captured before disconnecting, because the disconnect
        // clears this.httpSession. Cleanup is wanted only while connected and while the client
        // still has connectivity.
        HttpSession httpSessionToCleanup = null;
        synchronized (this) {
            if (null != this.httpSession && launchBrowserCleanup && this.haveConnectivity()) {
                httpSessionToCleanup = this.httpSession;
            } // endif
        } // end synchronized
        
        // Disconnect first, then clean up the browser.
        disconnectFromWebSession(reason);
        // The browser cleanup starts outside this session's lock and after the disconnect has
        // completed.
        if (null != httpSessionToCleanup) {
            // Now clean up the browser.
            ActivityManager.getActivityManager().launchDisconnectCleanup(this, httpSessionToCleanup);
        } // endif
        
    }

    /**
     * Disconnect this session from an HTTP session it is connected to.  Should
     * not be called when already disconnected.  Reason
     * codes for a disconnect can be found in this class as the DISCONNECT_*
     * constants.  This is a simple version of the disconnect method that is
     * equivalent to calling disconnectFromWebSession(reason, false).
     *
     * @param reason The reason code explaining why the disconnection occurred.
     * @throws IllegalStateException if this session was not currently connected.
     */
    public synchronized void disconnectFromWebSession(int reason) throws IllegalStateException {
        
        // A second disconnect throws rather than being ignored. This also keeps a session from
        // entering the disconnected list twice.
        if (this.httpSession == null) {
            throw new IllegalStateException("The HMC session is already disconnected");

        } else {
            this.disconnectionReason = reason;
            
            Trace.trace(TRACE_MASKT, "Disconnecting HMCSession with id " + this.sessionId + " from HTTP session with id " + this.httpSession.getId() + " for reason code " + this.disconnectionReason);

            // We can't let our former HttpSession be torn down, so put a marker in it.
            markHttpSessionDefunct();
            this.httpSession.setAttribute("util.defunctReasonCode", new Integer(reason));
            
            // Detach from our former HttpSession.
            this.httpSession.removeAttribute(HMCSESSION_ATTRIBUTE_IN_HTTP_SESSION);
            this.httpSession.removeAttribute(HMCSESSION_NAME_ATTRIBUTE_IN_HTTP_SESSION);
            
            // Set our disconnection time.
            this.disconnectionTime = new Date();
            this.connectionTime = null;
            this.httpSession.setAttribute("util.disconnectTime", this.disconnectionTime);
            
            // Set our httpSession to null so that we no longer think we're connected.
            HttpSession prevHttpSession = this.httpSession; 
            // The previous HTTP session is kept so the auto-logon notification below can read its
            // recognition token. markHttpSessionDefunct removes that token, so this notification
            // only goes out when marking was skipped because a reconnect was in progress.
            this.httpSession = null;
            
            // Listeners run with this session's lock held and after httpSession is null, so
            // isDisconnected() already returns true for them.
            fireSessionDisconnectedEvent();
            
            // We are now disconnected, but we still live.
            addDisconnectedSession(this);
            
            // Let authentication manager know.
            notifyDisassociatingFromHMCSession(prevHttpSession);
        }
        
    }

    /**
     * Queries whether this HMCSession is currently disconnected from its HTTP
     * session.
     * 
     * @return true if this HMCSession is disconnected from its HTTP session,
     *          false otherwise. 
     */
    public boolean isDisconnected() {
        return this.httpSession == null;
    }
    
    
    /**
     * Adds an HMCSession instance to a list of all known disconnected sessions.
     */
    private static synchronized void addDisconnectedSession(HMCSession session) {
        // The list is created on the first disconnect. Readers treat a null list as empty.
        if (allDisconnectedSessions == null) {
            allDisconnectedSessions = new ArrayList();
        }
        allDisconnectedSessions.add(session);
    }

    /**
     * Removes an HMCSession instance from a list of all known disconnected
     * sessions.
     */
    private static synchronized void removeDisconnectedSession(HMCSession session) {
        if (allDisconnectedSessions == null) {
            return;
        }
        allDisconnectedSessions.remove(session);
    }
    
    /**
     * Adds an HMCSession instance to a list of all known sessions.
     */
    private static synchronized void addSession(HMCSession session) {
        allSessions.add(session);
        // The constructor calls this before connectToWebSession, so life listeners see a session
        // that is not yet attached to any HTTP session. Listeners run with the class lock held.
        fireSessionCreatedEvent(session);
    }

    /**
     * Removes an HMCSession instance from a list of all known sessions.
     */
    private static synchronized void removeSession(HMCSession session) {
        allSessions.remove(session);
        fireSessionRemovedEvent(session);
    }
    
    /**
     * Returns the general context about the current user.
     * 
     * @return The current client user context
     */
    public ClientUserContext getUserContext() {
        return this.userContext;
    }

    /**
     * Sets the general context about the current user.
     * 
     * @param userContext The current client user context.
     */
    public void setUserContext( ClientUserContext userContext ) {
        this.userContext = userContext;
    }

    /**
     * Returns a collection of HMC session objects that are currently live.
     * 
     * @return A collection of HMCSession objects.  The returned collection
     *          can be safely modified without affecting the state of the
     *          HMCSession class.
     */
    public static synchronized Collection getAllSessions() {
        return new ArrayList(allSessions);
    }
    
    /**
     * Returns a collection of HMC session objects that are currently disconnected
     * from any HTTP session and belong to the given user.
     * 
     * @param user This string must be equal to the user name inside the
     *          ClientUserContext of the HMC session in question in order for
     *          it to end up in the returned list.  Sessions without a user
     *          context are never returned.
     * 
     * @return A collection of HMCSession objects for the given user.  The
     *          returned collection can be safely modified without affecting
     *          the state of HMCSession.
     */
    public static synchronized Collection getDisconnectedSessions(String user) {
        if (allDisconnectedSessions == null) {
            return Collections.EMPTY_LIST;
        }
        List elementsToReturn = new ArrayList();
        Iterator iterator = allDisconnectedSessions.iterator();
        while (iterator.hasNext()) {
            HMCSession session = (HMCSession) iterator.next();
            
            // Skip sessions without a user context or for another user.
            ClientUserContext userContext = session.getUserContext();
            // A session is returned only when its user name equals the given string, so a null
            // user matches nothing.
            if (userContext == null || !userContext.getUserName().equals(user)) {
                continue;
            }
            elementsToReturn.add(session);
        }
        
        return elementsToReturn;        
    }
    
    /**
     * Add the receiver object to the list in order to receive notification of events
     * that occur on this object.
     *
     * @param listener The object to receive notification.
     */
    public synchronized void addHMCSessionListener( HMCSessionListener listener ) {
        this.sessionListeners.add(listener);
    }
    
    /**
     * Remove the receiver object from the list so it no longer receives
     * notifications of events that occur on this object.
     *
     * @param listener The object that was used to receive notification.
     */
    public synchronized void removeHMCSessionListener( HMCSessionListener listener ) {
        this.sessionListeners.remove(listener);
    }

    /**
     * Add the receiver object to the list in order to receive notification of 
     * certain create/remove events related to all HMCSession objects.
     *
     * @param listener The object to receive notification.
     */
    public static synchronized void addHMCSessionLifeListener( HMCSessionLifeListener listener ) {
        if (sessionLifeListeners == null) {
            sessionLifeListeners = new ArrayList(3);
        }
        sessionLifeListeners.add(listener);
    }
    
    /**
     * Remove the receiver object from the list so it no longer receives life
     * notifications that are object agnostic.
     *
     * @param listener The object that was used to receive notification.
     */
    public static synchronized void removeHMCSessionLifeListener( HMCSessionLifeListener listener ) {
        if (sessionLifeListeners == null) {
            return;
        }
        sessionLifeListeners.remove(listener);
    }
    
    /**
     * Add a listener that receives notifications on windows the HMCSession cares
     * about.  This is not a general window life event notification scheme.  It
     * is limited to a few window of interest from this HMCSession.
     * 
     * @param listener The object to add as a listener.
     */
    public void addHMCSessionWindowListener(HMCSessionWindowListener listener) {
        synchronized (windowListenersLock) {
            if (windowListeners == null) {
                windowListeners = new ArrayList(1);
            }
            windowListeners.add(listener);
        }
    }

    /**
     * Remove a listener that receives notifications on windows the HMCSession cares
     * about.  
     * 
     * @param listener The object to remove as a listener.
     */
    public void removeHMCSessionWindowListener(HMCSessionWindowListener listener) {
        synchronized (windowListenersLock) {
            if (windowListeners == null) {
                return;
            }
            windowListeners.remove(listener);
        }
    }

    /**
     * Queries the time the HMC session was created.
     * 
     * @return The creation time.
     */
    public Date getCreationTime() {
        return creationTime;
    }

    /**
     * Queries the time the HMC session was most recently last connected
     * to an HTTP session.
     * 
     * @return The connection time or null if currently disconnected.
     */
    public Date getConnectionTime() {
        return connectionTime;
    }

    /**
     * Queries the time the HMC session was most recently disconnected from
     * an HTTP session.
     * 
     * @return The disconnection time or null if the HMC session is currently
     *          connected.
     */
    public Date getDisconnectionTime() {
        return disconnectionTime;
    }

    /**
     * Queries the reason code indicating the reason for most recent disconnection
     * from an HTTP session.  This number is one of the DISCONNECT_* constants
     * defined in this class.
     * 
     * @return The reason code indicating the reason for the most recent
     *          disconnection.  If the HMC session has not been disconnected
     *          then this returns DISCONNECT_NOT_DISCONNECTED.
     */
    public int getDisconnectionReason() {
        return disconnectionReason;
    }

    /**
     * Queries the message key string that matches the given disconnect
     * reason code.
     * 
     * @param disconnectionReason The reason code to find the message key string
     *          for.
     * @return A non-null String key suitable to use when looking up a message
     *          to describe the given reason code.
     * @throws IllegalArgumentException If disconnectionReason is not one of
     *          the DISCONNECT_* constants.
     */
    public static String getDisconnectReasonMessageKey(int disconnectionReason) {
        String key;
        switch (disconnectionReason) {
        case HMCSession.DISCONNECT_NOT_DISCONNECTED:
            key = "DISCONNECT_NOT_DISCONNECTED";
            break;
        case HMCSession.DISCONNECT_BY_USER:
            key = "DISCONNECT_BY_USER";
            break;
        case HMCSession.DISCONNECT_BY_ANOTHER_USER:
            key = "DISCONNECT_BY_ANOTHER_USER";
            break;
        case HMCSession.DISCONNECT_DUE_TO_IDLENESS:
            key = "DISCONNECT_DUE_TO_IDLENESS";
            break;
        case HMCSession.DISCONNECT_LOSS_OF_CONNECTIVITY:
            key = "DISCONNECT_LOSS_OF_CONNECTIVITY";
            break;
        case HMCSession.DISCONNECT_REAUTHENTICATION_FAILED:
            key = "DISCONNECT_REAUTHENTICATION_FAILED";
            break;
        case HMCSession.DISCONNECT_DIDNT_REAUTHENTICATE_IN_TIME:
            key = "DISCONNECT_DIDNT_REAUTHENTICATE_IN_TIME";
            break;
        case HMCSession.DISCONNECT_LOGGING_OFF:
            key = "DISCONNECT_LOGGING_OFF";
            break;
        case HMCSession.DISCONNECT_LOGOFF_BY_ANOTHER_USER:
            key = "DISCONNECT_LOGOFF_BY_ANOTHER_USER";
            break;
        case HMCSession.DISCONNECT_BY_PROXY:
            key = "DISCONNECT_BY_PROXY";
            break;
        // Any code outside 0 through 9 throws.
        default:
            throw new IllegalArgumentException("Unknown disconnected reason code provided");
        }
        return key;
    }

    /**
     * Lets the HMCSession know when the user last did something that was
     * user-inspired activity.
     * 
     * @param lastUserActivityTime The current activity time to record. 
     */
    public void setLastUserActivityTime(Date lastUserActivityTime) {
        this.lastUserActivityTime = lastUserActivityTime;
    }

    /**
     * Queries when the last activity time was recorded for the HMCSession.  If
     * not supplied since the HMCSession was created then the creation time
     * is returned instead.
     * 
     * @return The activity time.  
     */
    public Date getLastUserActivityTime() {
        // connectToWebSession always sets the activity time. The creation-time fallback therefore
        // applies only after setLastUserActivityTime(null).
        return lastUserActivityTime != null ? lastUserActivityTime : getCreationTime();
    }
    
    /**
     * Sets a flag in a given http session that indicates a currently processed
     * reconnect request.  The flag can be tested using isProcessingReconnect().
     * 
     * @param httpSession The HTTP session in question.  The flag is set in this
     *          supplied HttpSession.
     * @param processingReconnect true if the reconnect flag should be set,
     *          false if the flag should be removed.
     */
    public static void setProcessingReconnect(HttpSession httpSession, boolean processingReconnect) {
        // Clearing the flag removes the attribute rather than storing false.
        if (processingReconnect == true) {
            httpSession.setAttribute(PROCESSING_RECONNECT_ATTRIBUTE_IN_HTTP_SESSION, Boolean.TRUE);
        } else {
            httpSession.removeAttribute(PROCESSING_RECONNECT_ATTRIBUTE_IN_HTTP_SESSION);
        }
    }
    
    /**
     * Tests a given HttpSession object to see if there is currently a reconnect
     * in progress.
     * 
     * @param httpSession The HTTP session to test the attribute value.
     * @return true if between the last pairing of calls of 
     *          setProcessingReconnect(httpSession, true) vs
     *          setProcessingReconnect(httpSession, false).
     */
    private static boolean isProcessingReconnect(HttpSession httpSession) {
        Boolean reconnectFlag = (Boolean) httpSession.getAttribute(PROCESSING_RECONNECT_ATTRIBUTE_IN_HTTP_SESSION);
        if (null == reconnectFlag) {
            // A missing attribute counts as not processing a reconnect.
            reconnectFlag = new Boolean(false);
        }
        return reconnectFlag.booleanValue(); 
    }
    
    /**
     * Sets an auto-logon recognition token into the given http session object.
     * An auto-logon recognition token is an opaque token that can be used by
     * more than one HTTPSession to match itself back to a unique source.
     * 
     * @param httpSession The target http session object to set the recognition 
     *          token into.
     * @param recognitionToken The recognition token to set. 
     */
    public static void setRecognitionToken(HttpSession httpSession, String recognitionToken) {
        Trace.trace(TRACE_MASKT, "Setting recognition token into HTTP session with id " + httpSession.getId());
        httpSession.setAttribute(RECOGNITION_TOKEN_ATTRIBUTE_IN_HTTP_SESSION, recognitionToken);
    }
    
    /**
     * Queries the auto-logon recognition token from the given http session object.
     *
     * @param httpSession The target http session object to read the recognition 
     *          token from.
     * @return The recognition token.  It can be null when an auto-logon
     *          recognition token hasn't been set. 
     */
    public static String getRecognitionToken(HttpSession httpSession) {
        return (String) httpSession.getAttribute(RECOGNITION_TOKEN_ATTRIBUTE_IN_HTTP_SESSION);
    }
    
    /**
     * Marks the associated HTTP session as a defunct session so that it is
     * preserved.  Nothing is done if there is no associated HTTP session or a
     * reconnect is being processed for it.
     */
    protected synchronized void markHttpSessionDefunct() {
        // While a reconnect is being processed, the HTTP session is left unmarked. It is then
        // neither preserved nor stripped of its recognition token.
        if (this.httpSession == null || isProcessingReconnect(this.httpSession)) {
            return;
        }
        
        Trace.trace(TRACE_MASKT, "Marking HTTP session with id " + this.httpSession.getId() + " that is associated with HMCSession " + this.sessionId + " as defunct");
        Trace.trace(TRACE_MASKF, "The following task window names will be preserved:");
        
        List defunctWindowNames = new ArrayList();
        // The main UI window name is always preserved, even when no tasks exist.
        defunctWindowNames.add(getWindowPrefix() + "hmcuimainwin");
        
        Iterator iterator = this.taskIdToPanelPortals.values().iterator();
        while (iterator.hasNext()) {
            PanelModelTaskPortal portal = (PanelModelTaskPortal) iterator.next();
            // A task's primary window is kept only while it is open, but its additional window
            // names are kept regardless.
            if (portal.isWindowOpen()) {
                defunctWindowNames.add(portal.getWindowName());
                Trace.trace(TRACE_MASKF, " name == " + portal.getWindowName());
            } // endif
            
            // May have multiple to preserve.
            Iterator additionalIterator = portal.getAdditionalWindowNames().iterator();
            while (additionalIterator.hasNext() ) {
                String windowName = (String) additionalIterator.next();
                Trace.trace(TRACE_MASKF, "  additional name == " + windowName);
                defunctWindowNames.add(windowName);
            } // endwhile
            
        } // endwhile
        
        this.httpSession.setAttribute("util.hmcSessionId", this.sessionId);
        this.httpSession.setAttribute("util.defunctWindowNames", defunctWindowNames);
        // This needs a user context with a time zone to have been set, because it is dereferenced
        // without a check.
        this.httpSession.setAttribute("util.timeZone", getUserContext().getTimeZone().getID());
        // getHMCSession refuses to create a new HMCSession for an HTTP session that carries this
        // marker, and connectToWebSession removes it. The timeout set next is 3600 seconds, which
        // is one hour.
        this.httpSession.setAttribute("util.defunctSession", "true");
        
        // This amount is not a stopping value but rather an absolute maximum.
        this.httpSession.setMaxInactiveInterval(3600);
        
        // This must run before the recognition token is removed below, because it reads that
        // token.
        notifyLogoffOrDisconnect(this.httpSession);
        
        // Get rid of our old token, if any.
        this.httpSession.removeAttribute(RECOGNITION_TOKEN_ATTRIBUTE_IN_HTTP_SESSION);
    }
    
    /**
     * Queries the ServletContext associated with us.
     * 
     * @return The servlet context or null if we're disconnected.
     */
    public synchronized ServletContext getServletContext() {
        return this.httpSession == null ? null : this.httpSession.getServletContext();
    }
    
    /**
     * Queries the HTTP session associated with this HMCSession.
     * 
     * @return The http session or null if we're disconnected right now.
     */
    public HttpSession getHttpSession() {
        return this.httpSession;
    }
    
    /**
     * Queries the object that provides access to conversational scoped variables
     * for this HMCSession.
     * 
     * @return An object that can provide access to variables applicable to our
     *          scope.
     */
    public HMCCustomScope getHMCCustomScope() {
        return this.wclScopeObject;
    }
    
    //--------------------------------------------------------------------------
    //  Associated tasks functions
    //--------------------------------------------------------------------------
    /**
     * Gets the known panel model task representing a specific task that has
     * an associated panel portal available.
     * 
     * @param taskId The task ID of the PanelModelTaskPortal to retrieve.
     * @return The associated panel model task portal object for the given task
     *          id or null if not found.
     */
    public synchronized PanelModelTaskPortal getPanelModelTaskPortal(String taskId) {
        return (PanelModelTaskPortal) this.taskIdToPanelPortals.get(taskId);
    }

    /**
     * Adds a new panel portal object to be associated with an HMC task.
     * 
     * @param portal The new PanelModelTaskPortal to associate with a
     *          task.
     *          
     * @throws IllegalStateException The PanelModelTaskPortal cannot be added
     *          because a task portal for that task id is already associated.
     */
    public synchronized void addTask(PanelModelTaskPortal portal) {
        String taskId = portal.getTaskId();
        // Task ids are unique within a session. A second portal with the same id is rejected, but
        // an id can be added again once its portal has been removed.
        if (isKnownTask(taskId)) {
            throw new IllegalStateException("Task id " + taskId + " is already running.");
        }
        Trace.trace(TRACE_MASKT, "Adding task with id " + taskId + " to HMCSession with id " + this.sessionId);
        this.taskIdToPanelPortals.put(taskId, portal);
        
        fireTaskStartedEvent(portal);
    }
    
    /**
     * Removes a panel portal object from a task.
     * 
     * @param taskId The task id belonging to the task that needs to have its
     *          associated portal object removed.
     *          
     * @throws IllegalStateException The task with the given ID is unknown and
     *          can therefore not be removed.
     */
    public synchronized void removeTask(String taskId) {
        if (!isKnownTask(taskId)) {
            throw new IllegalStateException("Task id " + taskId + " is not running.");
        }
        Trace.trace(TRACE_MASKT, "Removing task with id " + taskId + " from HMCSession with id "+ this.sessionId);
        PanelModelTaskPortal portal = (PanelModelTaskPortal) this.taskIdToPanelPortals.remove(taskId);

        // This task is not a zombie anymore.
        if (portal != null && this.endedTasks.contains(portal)) {
            this.endedTasks.remove(portal);
            // Wakes a waiting reaper so it rescans the list. If the list is now empty, the reaper
            // exits.
            this.notifyAll();
        }
    }

    /**
     * Determines if the task with the given ID is known to this session.
     * 
     * @param taskId The HMC task id of the task to check.
     * @return true if a task with that ID is known about, false otherwise.
     */
    public synchronized boolean isKnownTask(String taskId) {
        return this.taskIdToPanelPortals.containsKey(taskId);
    }
    
    /**
     * Queries every single known task.  This list includes tasks that have
     * ended but have not yet been reaped.
     * 
     * @return A collection of PanelModelTaskPortal objects, each of which
     *          represent a known task.  This list can be safely modified
     *          without affecting the state of the HMCSession.
     */
    public synchronized Collection getKnownTasks() {
        return new ArrayList(this.taskIdToPanelPortals.values());
    }

    /**
     * Queries every single task that is actively running.  The operation of
     * this method is identical to getKnownTasks() except tasks that have ended
     * are filtered out and are not returned.
     *
     * @return A collection of PanelModelTaskPortal objects compatible with the
     *          description above.  This list can be safely modified without
     *          affecting the state of the HMCSession.
     */
    public synchronized Collection getRunningTasks() {
        Collection collection = getKnownTasks();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            PanelModelTaskPortal portal = (PanelModelTaskPortal) iterator.next();
            // This filters a copy, so the session's map is left unchanged.
            if (portal.isTaskEnded()) {
                iterator.remove();
            }
        }
        return collection;
    }
    
    /**
     * Queries the number of known tasks.  This is the number
     * of elements that would be in the collection returned by
     * getKnownTasks().
     * 
     * @return The number of tasks the HMCSession knows about.
     */
    public synchronized int getKnownTaskCount() {
        return this.taskIdToPanelPortals.size();
    }

    /**
     * Finds the task object associated with a specific window name.
     * 
     * @param windowName The name of the single window associated with a task.
     * @return The object associated with the specific task that owns the window
     *          named windowName, or null if not known.
     */
    public synchronized PanelModelTaskPortal getTaskForWindowName(String windowName) {
        
        // First try to return a task that is live because that is where the action is.
        Iterator iterator = getKnownTasks().iterator();
        while (iterator.hasNext()) {
            PanelModelTaskPortal portal = (PanelModelTaskPortal) iterator.next();
            if (!portal.isTaskEnded() && portal.getWindowName().equals(windowName)) {
                return portal;
            }
        }
        
        // Now try to return a task that might be completed.
        iterator = getKnownTasks().iterator();
        while (iterator.hasNext()) {
            PanelModelTaskPortal portal = (PanelModelTaskPortal) iterator.next();
            if (portal.getWindowName().equals(windowName)) {
                return portal;
            }
        }
        
        return null;
    }
    
    /**
     * Called by a task that has ended.  This function sets up state that will
     * end up reaping the task a short time later.
     * 
     * @param task The task portal of the task that has ended.
     */
    public synchronized void taskEnded(PanelModelTaskPortal task) 
    {        
        Trace.trace(TRACE_MASKT, "Task with id " + task.getTaskId() + " has ended in HMCSession with id " + this.sessionId + ".  Leaving as zombie for " + ZOMBIE_WAIT_TIME + " milliseconds");
        
        // Set a marker so we know when this portal can be reaped.
        task.setAttribute(REAP_TIME_ATTRIBUTE_IN_PORTAL, new Date(System.currentTimeMillis() + ZOMBIE_WAIT_TIME)); 
                
        // Every ended task gets the same fixed wait, so appending keeps endedTasks ordered by reap
        // time. reapTasks relies on that order when it stops at the first entry that is not yet
        // due.
        this.endedTasks.add(task);
        
        // If we had no ended tasks before, then we need a thread to be watching
        // out for known tasks that need to be reaped.  
        if (this.endedTasks.size() == 1) {
            Thread reaperThread = new Thread(new Runnable() {
                public void run() {
                    reapTasks();
                }} , "Task reaper for HMC session " + this.sessionId);
            // A daemon thread does not keep the JVM alive on shutdown.
            reaperThread.setDaemon(true);
            reaperThread.start();            
        }
        
        fireTaskEndedEvent(task);

    }
    
    /**
     * Reaps zombie task portal objects from our list once their reap time
     * has come.  Returns when no ended tasks are left.
     */
    private synchronized void reapTasks() 
    {

        // This runs on its own daemon thread and holds this session's lock except while waiting.
        // It returns once endedTasks is empty, and taskEnded relies on that to decide when to
        // start a new one.
        while(true) {
            
            // Walk our entire list and reap any deserving zombie portal objects.
            long now = System.currentTimeMillis();
            long nextReapTime = now;
            
            Iterator iterator = this.endedTasks.iterator();
            while (iterator.hasNext()) {
                
                // Pull out the appropriate dead task portal so we can reap it.
                PanelModelTaskPortal task = (PanelModelTaskPortal) iterator.next();
                
                // What is the reap time for this task?
                Date attribValue = (Date) task.getAttribute(REAP_TIME_ATTRIBUTE_IN_PORTAL);
                long zombieReapTime = attribValue.getTime();
                
                // Is it time yet? 
                if (now < zombieReapTime) {
                    
                    // Nope, set our next reap time and come back to this one
                    // in a little while.
                    nextReapTime = zombieReapTime;
                    // endedTasks is ordered by reap time, so every later entry is due no earlier
                    // than this one and the walk can stop here.
                    break;
                }
                
                // The portal is removed through the iterator before removeTask runs. This keeps
                // removeTask from changing endedTasks while the list is being walked, which would
                // invalidate this iterator. It also means removeTask finds the portal already gone
                // from endedTasks and skips its notifyAll.
                iterator.remove();
                removeTask(task.getTaskId());
            }
            
            // If we have reaped everybody then exit -- we're done.
            if (this.endedTasks.size() == 0) {
                return;
            }
            
            // Wait until the specific next reap time is reached.
            try {
                // This is reached only after a break, so nextReapTime is later than now and the
                // timeout is always positive. A zero timeout would wait until notified. wait()
                // releases the lock so taskEnded and removeTask can run meanwhile. An interrupt or
                // a notifyAll restarts the walk with a fresh time. For example, a reap time of
                // 100000 seen at now 40000 waits 60000 milliseconds.
                this.wait(nextReapTime - now);
            } catch (InterruptedException e) {
            }
        } // endwhile gotta reap.
    }

    //--------------------------------------------------------------------------
    // Session attributes support
    //--------------------------------------------------------------------------

    /**
     * Gets an object which was bound to this HMC session with the specified name
     *
     * @param name The name of the session attribute.
     *
     * @return The session attribute with the given name. Null will be
     *         returned if the attribute does not exist.
     */
    public synchronized Object getSessionAttribute( String name ) {
        return this.sessionAttributes.get(name);
    }

    /**
     * Gets the list of names for all session attributes of this HMCSession.
     *
     * @return The list of session attribute names.
     */
    public synchronized Collection getSessionAttributeNames() {
        return new ArrayList(this.sessionAttributes.keySet());
    }

    /**
     * Sets a session scope attribute into an HMCSession so that the attribute
     * can be used for all client requests that are in the context of the
     * HMCSession.
     *
     * @param name The name of the attribute to set.
     * @param value The value to set into the attribute.
     */
    public synchronized void setSessionAttribute(String name, Object value) {
        this.sessionAttributes.put(name, value);
    }

    /**
     * Removes a session scoped attribute from this HMCSession.
     *
     * @param name The name of the attribute to remove.
     */
    public synchronized void removeSessionAttribute(String name) {
        this.sessionAttributes.remove(name);
    }
    
    //--------------------------------------------------------------------------
    // Context attribute support
    //--------------------------------------------------------------------------
    
    /**
     * Gets a context attribute which was bound to this HMC session with the
     * specified name
     *
     * @param name The name of the context attribute.
     *
     * @return The context attribute with the given name. Null will be
     *         returned if the attribute does not exist.
     */
    public synchronized Object getContextAttribute( String name ) {
        return this.contextAttributes.get(name);
    }

    /**
     * Gets the list of names for all context attributes of this HMCSession.
     *
     * @return The list of context attribute names.
     */
    public synchronized Collection getContextAttributeNames() {
        return new ArrayList(this.contextAttributes.keySet());
    }

    /**
     * Sets a context scoped attribute into an HMCSession so that the attribute
     * can be used for all client requests that are in the context of the
     * HMCSession.  
     *
     * @param name The name of the attribute to set.
     * @param value The value to set into the attribute.
     */
    public synchronized void setContextAttribute(String name, Object value) {
        this.contextAttributes.put(name, value);
        
        // If we're connected to an HttpSession then put the attribute in there too.
        if (this.httpSession != null) {
            // While connected, the value is also mirrored into the servlet context. While
            // disconnected, it is held only here and copied on the next connect.
            this.httpSession.getServletContext().setAttribute(name, value);
        }
    }

    /**
     * Removes a context scoped attribute from this HMCSession.
     *
     * @param name The name of the attribute to remove.
     */
    public synchronized void removeContextAttribute(String name) {
        this.contextAttributes.remove(name);
    }
    
    //--------------------------------------------------------------------------
    // Screen size and user interface style support
    //--------------------------------------------------------------------------

    /**
     * Sets, in the session attributes for this session object, the available
     * screen width of the client's display.
     *
     * @param screenWidth The available screen width in pixels.
     */
    public void setAvailableScreenWidth( int screenWidth) {
        setSessionAttribute("util.availableScreenWidth", new Integer(screenWidth));
    }

    /**
     * Gets the available screen width value from the session.
     *
     * @return The available screen width in pixels, or -1 if not set.
     */
    public int getAvailableScreenWidth() {
        // -1 means the attribute was never set.
        Integer width = (Integer) getSessionAttribute("util.availableScreenWidth");
        if (width == null) {
            return -1;
        }
        return width.intValue();
    }

    /**
     * Sets, in the session attributes for this session object, the available
     * screen height of the client's display.
     *
     * @param screenHeight The available screen height in pixels.
     */
    public void setAvailableScreenHeight( int screenHeight) {
        setSessionAttribute("util.availableScreenHeight", new Integer(screenHeight));
    }

    /**
     * Gets the available screen height value from the session.
     *
     * @return The available screen height in pixels, or -1 if not set.
     */
    public int getAvailableScreenHeight() {
        Integer height = (Integer) getSessionAttribute("util.availableScreenHeight");
        if (height == null) {
            return -1;
        }
        return height.intValue();
    }

    /**
     * Sets the user interface style object for this session.
     *
     * @param uiStyle The user interface style information about the client.
     */
    public void setUserInterfaceStyle(UIStyle uiStyle) {
        setSessionAttribute("util.uiStyle", uiStyle);
    }

    /**
     * Retrieves the user interface style object for this session.
     *
     * @return The user interface style information about the client, or null.
     */
    public UIStyle getUserInterfaceStyle() {
        return (UIStyle) getSessionAttribute("util.uiStyle");
    }
    
    
    //--------------------------------------------------------------------------
    // Termination support
    //--------------------------------------------------------------------------

    /**
     * This terminates the HMCSession with the DISCONNECT_LOGGING_OFF reason
     * and without a browser cleanup.
     */
    public void destroy() {
        destroy(DISCONNECT_LOGGING_OFF, false);
    }
    
    /**
     * This terminates the HMCSession.  This includes disconnecting from the
     * HTTP session in addition to forcing any outstanding tasks to terminate.  
     * 
     * @param reason The reason code explaining why the disconnection occurred.
     * @param launchBrowserCleanup Set to true to trigger a cleanup request to the
     *          browser if the HMCSession is connected to an HTTPSession.    
     */
    public void destroy(int reason, boolean launchBrowserCleanup) {
        Trace.trace(TRACE_MASKT, "Destroying HMCSession with id " + this.sessionId + ".  Reason code == " + reason);
        
        // Disconnect from our HttpSession first.
        if (this.httpSession != null) {
            disconnectFromWebSession(reason, launchBrowserCleanup);
        }
        
        synchronized(this) {
            // Loop through all of our associated tasks and instruct the ones
            // that have not ended yet to terminate.
            Iterator iterator = this.taskIdToPanelPortals.values().iterator();
            while (iterator.hasNext()) {
                PanelModelTaskPortal portal = (PanelModelTaskPortal) iterator.next();
                if (!portal.isTaskEnded()) {
                    // Only tasks that have not ended are told to terminate. Ended zombies are left
                    // in place for the reaper.
                    portal.getPresentationTask().forceTaskToTerminate("HMCSession is being destroyed");
                }
            }
            
            // The listener is flagged before the session leaves the lists. Task controller events
            // that arrive before the listener is unregistered are then ignored.
            this.listener.sessionIsDestroyed();
            fireSessionDestroyedEvent();
            
            // Remove us from the session lists.
            removeDisconnectedSession(this);
            // Life listeners hear about the removal from removeSession, after the per-session
            // destroyed event.
            removeSession(this);
        }
        
        // Make sure we're removed from our task controller.
        TaskControllerQueue.getTaskControllerQueue(this).removeTaskControllerListener(listener);
    }
    
    //--------------------------------------------------------------------------
    // Loss-of-connectivity support
    //--------------------------------------------------------------------------
    
    /**
     * Queries whether the client associated with us has connectivity or not.
     * 
     * @return true if the client has connectivity.
     */
    public synchronized boolean haveConnectivity() {
        // The constructor sets the loss time, connecting clears it, and processConnectivityLost
        // sets it again.
        return this.lossOfConnectivityTime == null;
    }

    /**
     * Queries when connectivity was lost if we currently don't have connectivity.
     *  
     * @return The time when connectivity was lost.  This yields null when we
     *          currently have connectivity, or a non-null Date otherwise.
     */
    public synchronized Date getLossOfConnectivityTime() {
        return this.lossOfConnectivityTime;
    }
    
    //--------------------------------------------------------------------------
    // Main window user closed / HMC logoff support
    //--------------------------------------------------------------------------
    
    /**
     * Notifies listeners that the given task has been realized.
     */
    public synchronized void taskIsRealized(PanelModelTaskPortal task) {
        fireTaskRealizedEvent(task);
    }
    
    /**
     * Notifies us that the user has opened the main window of the HMC UI for
     * us.
     */
    public void openingMainUIWindow() {
        synchronized (this) {
            // The main window is open, so it is not closed anymore.
            this.userClosedMainUIWindowTime = null;
        } // endsync
        // The activity manager is called after this session's lock is released.
        ActivityManager.getActivityManager().reexamine(this);
    }

    /**
     * Notifies us that the user has closed the main window of the HMC UI for us.
     */
    public void userClosedMainUIWindow() {
        synchronized (this) {
            // Record when the main window was closed.
            this.userClosedMainUIWindowTime = new Date();
        } // endsync
        // This is called outside this session's lock. A null task identifies the main UI window.
        fireWindowClosedEvent(null, this.getWindowPrefix() + "hmcuimainwin");
    }
    
    /**
     * Tells us when the main HMC UI window was closed by the user.  If it is
     * not currently closed by the user then a null is returned.
     * 
     * @return The time when the main HMC UI window was closed by the user.
     *          This returns null after openingMainUIWindow() is called.
     */
    public synchronized Date getUserClosedMainUIWindowTime() {
        return this.userClosedMainUIWindowTime;
    }
    
    /**
     * Called when connectivity to the client has been acquired.
     */
    private synchronized void processConnectivityAcquired() 
    {
        
        this.lossOfConnectivityTime = null;

        Trace.trace(TRACE_MASKT, "Gained connectivity on HMCSession with id " + this.sessionId);
        
        fireConnectivityGainedEvent();
    }

    /**
     * Called when connectivity to the client has been lost.
     * 
     * @param excuse The exception that caused the loss of connectivity, or
     *          null if the reason is unknown.
     */
    private synchronized void processConnectivityLost(Throwable excuse) 
    {
        
        this.lossOfConnectivityTime = new Date();
        
        if (excuse == null) {
            Trace.trace(TRACE_MASKT, "Lost connectivity on HMCSession with id " + this.sessionId + " for unknown reason");
        } else {
            Trace.trace(TRACE_MASKT, "Lost connectivity on HMCSession with id " + this.sessionId + " due to exception " + excuse);
        }
        
        fireConnectivityLostEvent();
    }

    //--------------------------------------------------------------------------
    // Listener support
    //--------------------------------------------------------------------------
    
    /**
     * Fires events to listeners reporting that an HMCSession is being created.
     * 
     * @param session The HMCSession being created.
     */
    private static void fireSessionCreatedEvent(HMCSession session) {
        if (sessionLifeListeners == null) {
            return;
        }
        // Dispatch works on a copy, so a listener may add or remove listeners during dispatch. A
        // failing listener is traced and skipped so the rest are still notified. ThreadDeath is
        // rethrown so a stopping thread still stops. The other fire methods follow the same rules.
        Iterator iterator = new ArrayList(sessionLifeListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionLifeListener listener = (HMCSessionLifeListener) iterator.next();
            try {
                listener.sessionCreated(session);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from sessionCreated() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }
    
    /**
     * Fires events to listeners reporting that an HMCSession is being removed.
     * 
     * @param session The HMCSession being removed.
     */
    private static void fireSessionRemovedEvent(HMCSession session) {
        if (sessionLifeListeners == null) {
            return;
        }
        Iterator iterator = new ArrayList(sessionLifeListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionLifeListener listener = (HMCSessionLifeListener) iterator.next();
            try {
                listener.sessionRemoved(session);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from sessionRemoved() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }
    
    /**
     * Fires an event to listeners reporting that this HMCSession has had its
     * HttpSession connected.
     */
    private void fireSessionConnectedEvent() {
        // Called from connectToWebSession, so listeners run with this session's lock held.
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.sessionConnected(this);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from sessionConnected() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }
    
    /**
     * Fires an event to listeners managing this HMCSession that the session is
     * being disconnected from an HttpSession.
     */
    private synchronized void fireSessionDisconnectedEvent() {
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.sessionDisconnected(this);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from sessionDisconnected() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }
    
    /**
     * Fires an event to listeners managing this HMCSession that the session is
     * being destroyed.
     */
    private synchronized void fireSessionDestroyedEvent() {
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.sessionDestroyed(this);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from sessionDestroyed() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }
    
    /**
     * Fires an event telling listeners that client connectivity has been lost.
     */
    private void fireConnectivityLostEvent() {
        // Called from processConnectivityLost with this session's lock held.
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.clientConnectivityLost(this);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from clientConnectivityLost() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }
    
    /**
     * Fires an event telling listeners that client connectivity has been regained.
     */
    private void fireConnectivityGainedEvent() {
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.clientConnectivityGained(this);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from clientConnectivityGained() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }

    /**
     * Fires an event about a task having started running.
     * 
     * @param task The task that has been added to this HMCSession.
     */
    private void fireTaskStartedEvent(PanelModelTaskPortal task) {
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.taskStarted(this, task);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from taskStarted() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }
    
    /**
     * Fires an event about a task having ended.
     * 
     * @param task The task that is done that had been associated with this
     *          HMCSession.
     */
    private void fireTaskEndedEvent(PanelModelTaskPortal task) {
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.taskEnded(this, task);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from taskEnded() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }

    /**
     * Fires an event about a task having been realized.
     * 
     * @param task The task that has been realized.
     */
    private void fireTaskRealizedEvent(PanelModelTaskPortal task) {
        Iterator iterator = new ArrayList(this.sessionListeners).iterator();
        while (iterator.hasNext()) {
            HMCSessionListener listener = (HMCSessionListener) iterator.next();
            try {
                listener.taskRealized(this, task);
            } catch (Throwable t) {
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Ignoring exception from taskRealized() event handler:");
                Trace.trace(TRACE_MASKF, t);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Auto Logon Recognition support
    //--------------------------------------------------------------------------
    
    /**
     * Notifies the auto-logon handler that the given HTTP session is being
     * logged off or disconnected, if it carries a recognition token. 
     * 
     * @param httpSession The HTTP session being marked defunct.
     */
    private void notifyLogoffOrDisconnect(HttpSession httpSession) {
        
        // Tell the auto logon provider about our transition to defunct status.
        String lastRecognitionToken = getRecognitionToken(httpSession);
        // HTTP sessions that never went through auto-logon carry no token, and the auto-logon
        // interface is not told about them.
        if (lastRecognitionToken == null) {
            return;
        }

        autoLogonInterface.loggedOffOrDisconnected(lastRecognitionToken, this);
    }

    /**
     * Notifies the auto-logon handler that we are being associated with the
     * given HttpSession, if it carries a recognition token.
     *
     * @param httpSession The HTTP session that we're connecting to.
     */
    private void notifyAssociatingWithHMCSession(HttpSession httpSession) 
    {
        // Tell the auto logon provider about our transition.
        String lastRecognitionToken = getRecognitionToken(httpSession);
        if (lastRecognitionToken == null) {
            return;
        }

        autoLogonInterface.associatingWithHMCSession(lastRecognitionToken, this);
    }
    
    /**
     * Notifies the auto-logon handler that we are no longer associated with
     * the given HTTP session, if it carries a recognition token.
     *
     * @param httpSession The HTTP session that was just removed.
     */
    private void notifyDisassociatingFromHMCSession(HttpSession httpSession) 
    {
        // Tell the auto logon provider about our transition.
        String lastRecognitionToken = getRecognitionToken(httpSession);
        if (lastRecognitionToken == null) {
            return;
        }

        autoLogonInterface.disassociatingFromHMCSession(lastRecognitionToken, this);
    }

    //--------------------------------------------------------------------------
    //  Window notification support support
    //--------------------------------------------------------------------------
    
    /**
     * Notifies the window listeners that a window belonging to this
     * HMCSession has been opened.
     * 
     * @param task The task that a window is opening for.  This can be null.
     * @param windowName The name of the window that has been opened.
     */
    public void fireWindowOpenedEvent(PanelModelTaskPortal task, String windowName) {
        
        synchronized (windowListenersLock) {
            if (windowListeners == null || windowListeners.isEmpty()) {
                return;
            }

            // Listeners run while windowListenersLock is held, so add and remove calls on other
            // threads wait until dispatch ends. The copy lets a listener on this thread change the
            // list.
            Iterator iterator = new ArrayList(windowListeners).iterator();
            while (iterator.hasNext()) {
                HMCSessionWindowListener listener = (HMCSessionWindowListener) iterator.next();
                try {
                    listener.windowOpened(this, task, windowName);
                } catch (Throwable t) {
                    if (t instanceof ThreadDeath) { 
                        throw (ThreadDeath) t; 
                    }
                    Trace.trace(TRACE_MASKF, "Ignoring exception from windowOpened() event handler:");
                    Trace.trace(TRACE_MASKF, t);
                }
            } // end while
        } // end sync
    }

    /**
     * Notifies the window listeners that a window belonging to this
     * HMCSession has been closed.
     * 
     * @param task The task that a window is closing for.  This can be null,
     *          as it is for the main UI window.
     * @param windowName The name of the window that has been closed.
     */
    public void fireWindowClosedEvent(PanelModelTaskPortal task, String windowName) {

        synchronized (windowListenersLock) {

            if (windowListeners == null || windowListeners.isEmpty()) {
                return;
            }

            Iterator iterator = new ArrayList(windowListeners).iterator();
            while (iterator.hasNext()) {
                HMCSessionWindowListener listener = (HMCSessionWindowListener) iterator.next();
                try {
                    listener.windowClosed(this, task, windowName);
                } catch (Throwable t) {
                    if (t instanceof ThreadDeath) { 
                        throw (ThreadDeath) t; 
                    }
                    Trace.trace(TRACE_MASKF, "Ignoring exception from windowClosed() event handler:");
                    Trace.trace(TRACE_MASKF, t);
                }
            } // end while
        } // end sync
    }
    
    //--------------------------------------------------------------------------
    // Internal helper classes support function.
    //--------------------------------------------------------------------------
    
    /**
     * Keeps track of task controller events to determine when connectivity is
     * lost or regained, and ignores them once we're destroyed.
     */
    private class Listener implements TaskControllerListener {
        
        /**
         * We don't pay attention to additional events if we're destroyed
         * since we're going away.
         */
        boolean sessionDestroyed;
        
        /**
         * Records that connectivity to our task controller has been acquired.
         */
        public void taskControllerConnected( HMCSession session )
        {
            // Once the session is destroyed, connectivity changes are no longer recorded or fired.
            if (this.sessionDestroyed) {
                return;
            }
            processConnectivityAcquired();
        }

        /**
         * Records that connectivity to our task controller has been lost.
         */
        public void taskControllerDisconnected( HMCSession session, Throwable excuse )
        {
            if (this.sessionDestroyed) {
                return;
            }
            processConnectivityLost(excuse);
        }
        
        /**
         * Lets the listener know that it can ignore future events.
         */
        void sessionIsDestroyed() {
            this.sessionDestroyed = true;
        }
    }
}
