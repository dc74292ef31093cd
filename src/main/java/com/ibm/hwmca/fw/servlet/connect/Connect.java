/*
 * Handles the connect request that follows login. It first decides whether the web session may go
 * on. It then records the browser's screen size and time zone, and either reopens an already
 * connected UI, forces a password change, runs the startup hooks once, reconnects to one of the
 * user's disconnected sessions, or starts a new session. doGet drives every step and returns as
 * soon as a branch has forwarded or redirected. State is carried between requests in HMCSession
 * attributes, chiefly connect.uiURL and connect.connected, and handed to the JSPs under /connects
 * as request attributes. A ConnectClient answers the password and UI style questions and is
 * disposed in a finally block.
 */
package com.ibm.hwmca.fw.servlet.connect;

import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.login.AutoLogonManager;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.task.TaskEndedException;
import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.servlet.util.WindowOptions;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.ui.UIStyle;
import com.ibm.hwmca.fw.ui.UIStyleManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Connect extends HttpServlet {
    private static final String TRACE_MASKT = "XUCNSRVT";
    private static final String TRACE_MASKF = "XUCNSRVF";
        
    /**
     * Fully qualified class names that TaskLauncher.startTask is given to start each task by name.
     */
    private static final String CONNECT_TASK_CLASS = "com.ibm.hwmca.fw.servlet.connect.ConnectTask";
    private static final String CHANGEPW_TASK_CLASS = "com.ibm.hwmca.fw.changepw.ChangePWTask";
    private static final String STARTUP_TASK_CLASS = "com.ibm.hwmca.fw.system.StartupTask";

    /** Whether the startup hooks have run: once, in the first session after the start. */
    private static boolean startupHooksRun = false;
        
    /**
     * The order of the checks matters: remote access is checked before any session work, an
     * already connected session short-circuits everything else, and password expiry is handled
     * before the startup hooks and before any session choice.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {        
        // A refused request loses its web session before the prohibition page is shown, so no
        // HMCSession stays bound to it.
        if (!allowedToAccessRemotely(req,resp)) {
            // terminate the session, and any associated HMCSession instance
            HttpSession httpSession = req.getSession(false);
            
            // getSession(false) returns null when no session exists, so no session is created here
            // just to be invalidated.
            if (httpSession != null) {
                httpSession.invalidate();
            }        
        
            Trace.trace(TRACE_MASKF, "Dispatching request to remoteAccessProhibited.jsp");
            req.getRequestDispatcher("/connects/remoteAccessProhibited.jsp").forward(req, resp);
            
            return;
        }
        
        // The token is stored only if the AutoLogonManager has a request for it. isPasswordExpired
        // skips the expiry check whenever this token is set.
        String recognitionToken = req.getParameter("autoLogonToken");
        
        if (   recognitionToken != null
            && AutoLogonManager.getAutoLogonManager().getRequestForToken(recognitionToken) != null) {
            HMCSession.setRecognitionToken(req.getSession(), recognitionToken);
        }
        
        // Attach the user context of this request to the servlet thread.
        ServletRuntime.getRuntime().attachUserContextToServletThread(req);
    
        HMCSession hmcSession = HMCSession.getHMCSession(req.getSession());
        
        // startNewSession sets connect.connected after the UI has been opened. A repeated connect
        // on the same web session therefore just reopens the stored UI URL and does not start
        // another session.
        if (isConnected(hmcSession)) {
            openWindowWithUI(req, resp, (String)hmcSession.getSessionAttribute("connect.uiURL"));
            return;
        }
        
        // "Process" request parms to retrieve client window size and time zone
        // information.
        String availableScreenSize = req.getParameter("availableScreenSize");
        // The time zone parameters are read only inside this block, so they are ignored when
        // availableScreenSize is absent.
        if (availableScreenSize != null) {
            // availableScreenSize parameter looks like "width,height"
            int comma = availableScreenSize.indexOf(',');
            // Needs a comma with at least one character on each side. "1024,768" has its comma at
            // index 4 and splits into 1024 and 768, while ",768" and "1024," are skipped and the
            // size stays unknown.
            if (   comma != -1
                && comma > 0
                && comma < availableScreenSize.length()-1) {
                try {
                    // Both numbers are parsed before either is stored, so "1024,abc" stores
                    // neither value and the width keeps its previous value.
                    int availableScreenWidth = Integer.parseInt(availableScreenSize.substring(0,comma));
                    int availableScreenHeight = Integer.parseInt(availableScreenSize.substring(comma+1));
                    Trace.trace(TRACE_MASKF,
                                new StringBuffer()
                                .append("Available pixels on client screen:  width==")
                                .append(availableScreenWidth)
                                .append(" height==")
                                .append(availableScreenHeight)
                                .toString());
                    
                    // Save these values in the HMCSession object.
                    hmcSession.setAvailableScreenWidth(availableScreenWidth);
                    hmcSession.setAvailableScreenHeight(availableScreenHeight);
                } catch (NumberFormatException nfe) {
                    // just leave available screen size as "unknown"
                }
            }
            
            String time = req.getParameter("time");
            String timeString = req.getParameter("timeString");
            String usesDST = req.getParameter("usesDST");
            String tzOffset = req.getParameter("tzOffset");
            // A null result leaves the time zone of the user context unchanged.
            TimeZone timeZone = 
                ServletRuntime.getRuntime().calculateTimeZone(time,
                                                              timeString,
                                                              usesDST,
                                                              tzOffset);
            if (timeZone != null) {
                ClientUserContext userContext = hmcSession.getUserContext();
                userContext.setTimeZone(timeZone);
                // The changed context is passed back through its connection factory. A failure is
                // only traced, and the connect carries on.
                try {
                    userContext.getConnectionFactory()
                               .updateUserContext(userContext);
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKT, "Exception updating UserContext:");
                    Trace.trace(TRACE_MASKT, e);
                }
            }
        }
        
        // Check up front to see if we have the browser's window size.
        // If we don't then send the browser to fetchClientInfo.jsp to get this
        // information.
        if (!isClientInformationKnown(hmcSession)) {
            // Recompute the request parameters so that they get passed on
            // by fetchClientInfo.jsp.
            StringBuffer reqparms = new StringBuffer();
            // Rebuilds the query string without the five client-info parameters, so
            // fetchClientInfo.jsp can resend everything else together with fresh values. For
            // example, ui=x and session=new become "ui=x&session=new&", trailing ampersand
            // included.
            Iterator iterator = req.getParameterMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                
                if (   !entry.getKey().equals("availableScreenSize")
                    && !entry.getKey().equals("tzOffset")
                    && !entry.getKey().equals("time")
                    && !entry.getKey().equals("timeString")
                    && !entry.getKey().equals("usesDST")) {
                    reqparms.append(entry.getKey())
                            .append('=');
                    try {
                        // Only the first value of each parameter is kept. UTF-8 is a charset every
                        // JVM must support, so the empty catch is not reached in practice.
                        reqparms.append(URLEncoder.encode(((String[])entry.getValue())[0],
                                                          "UTF-8"));
                    } catch (UnsupportedEncodingException uee) { }
                    reqparms.append('&');
                }
            }

            // The StringBuffer itself is stored as the attribute, not its string form.
            req.setAttribute("reqparms", reqparms);
            
            Trace.trace(TRACE_MASKF,
                        "Dispatching connect request to fetchClientInfo.jsp");
            req.getRequestDispatcher("/connects/fetchClientInfo.jsp")
               .forward(req, resp);
            
            return;
        }
        
        // The userid of the user that logged in.
        String user = hmcSession.getUserContext().getUserName();
        
        // The HMCSession is destroyed before the web session is invalidated, and the browser is
        // then sent to the root of the server.
        String changedpw = req.getParameter("changedpw");
        if (   changedpw != null
            && changedpw.equals("no")) {
            // The password was not changed, so end this session.
            hmcSession.destroy();
            
            // terminate the session, and any associated HMCSession instance
            req.getSession().invalidate();
            
            resp.sendRedirect("/");
            
            return;
        }
        
        // Created only after the client-info redirect. The finally block below disposes of it on
        // every path from here on, including thrown exceptions.
        ConnectClient connectClient = null;
        try {
            connectClient = new ConnectClient();
            
            //
            // Handle password expiration before any other logic.
            //
            if (isPasswordExpired(req, resp, hmcSession, connectClient, user)) {
                return;
            }
            // A true result means the response already redirects to a panel of the startup task.
            if (runStartupHooks(resp, hmcSession)) {
                return;
            }
            
            // Fetched before the session parameter is read, because both the explicit choice and
            // the default path below use this list.
            Collection disconnectedSessions = HMCSession.getDisconnectedSessions(user);
            
            // The session parameter is "new", "cancel", or the id of one of this user's
            // disconnected sessions.
            String sessionId = req.getParameter("session");
            if (sessionId != null) {
                // If the session parameter is coded "new", then always start a
                // new session.
                if (sessionId.equals("new")) {
                    startNewSession(hmcSession, connectClient, user, req, resp);
                    
                    return;
                } else if (sessionId.equals("cancel")) {
                    // The user cancelled the session choice, so end this session.
                    hmcSession.destroy();
                    
                    // terminate the session, and any associated HMCSession instance
                    req.getSession().invalidate();
                    
                    resp.sendRedirect("/");
                    
                    return;
                }
                
                // A linear search that stops at the first session whose id matches. An id that is
                // not in this user's list leaves chosenSession null, which leads to
                // reconnectError.jsp.
                HMCSession chosenSession = null;
                Iterator iterator = disconnectedSessions.iterator();
                while (   chosenSession == null
                       && iterator.hasNext()) {
                    HMCSession candidateSession = (HMCSession)iterator.next();
                    
                    if (candidateSession.getSessionId().equals(sessionId)) {
                        chosenSession = candidateSession;
                    }
                }
                
                // When creationTime is given, it must equal the chosen session's creation time in
                // milliseconds: "12345" is accepted only if getCreationTime().getTime() is 12345.
                // A mismatch or a non-numeric value discards the choice. Without the parameter,
                // the id alone decides.
                String creationTimeParm = req.getParameter("creationTime");
                if (   chosenSession != null
                    && creationTimeParm != null) {
                    try {
                        long creationTime = Long.parseLong(creationTimeParm);
                        
                        if (chosenSession.getCreationTime().getTime() != creationTime) {
                            chosenSession = null;
                        }
                    } catch (NumberFormatException nfe) {
                        chosenSession = null;
                    }
                }
                
                if (chosenSession != null) {
                    // Replace the current HMCSession with the chosen disconnected one,
                    // marking the web session as processing a reconnect meanwhile.
                    Trace.trace(TRACE_MASKT,
                                new StringBuffer()
                                .append("Destroying HMC session \"")
                                .append(hmcSession.getSessionId())
                                .append("\" and reconnecting to \"")
                                .append(sessionId)
                                .append('"')
                                .toString());
                    
                    // The flag covers the span in which the current session is detached and the
                    // chosen one attached. The finally block clears it whether the reconnect
                    // succeeds or fails.
                    HMCSession.setProcessingReconnect(req.getSession(), true);

                    // The current session is detached first, with the logging-off reason, so the
                    // web session is free for the chosen one.
                    hmcSession.disconnectFromWebSession(HMCSession.DISCONNECT_LOGGING_OFF);
                    try {
                        // If this throws IllegalStateException, the catch reattaches the current
                        // session, and the flow falls through to the reconnect error page.
                        chosenSession.connectToWebSession(req.getSession());
                        
                        // The chosen session takes over the screen size just measured on the
                        // current session.
                        chosenSession.setAvailableScreenWidth(hmcSession.getAvailableScreenWidth());
                        chosenSession.setAvailableScreenHeight(hmcSession.getAvailableScreenHeight());

                        // The current HMCSession is no longer needed.
                        hmcSession.destroy();
                        
                        // Update the user context in the reconnected HMCSession so
                        // that it reflects the current client.
                        ClientUserContext clientContext = chosenSession.getUserContext();
                        // The reconnected user context is refreshed from this request, so it
                        // reflects the new client, for example its address.
                        ServletRuntime.getRuntime().updateUserContext(clientContext, req);
                        
                        Trace.trace(TRACE_MASKT,
                                    new StringBuffer().append("Updating the user context in HMC session.  ")
                                                      .append("Client address is now ")
                                                      .append(clientContext.getAddress())
                                                      .toString());
                        
                        // openWindowWithUI looks up the HMCSession from the web session, which now
                        // yields the chosen session, so that session's running task windows are
                        // reopened too.
                        openWindowWithUI(req,
                                         resp,
                                         (String)chosenSession.getSessionAttribute("connect.uiURL"));

                        return;
                    } catch (IllegalStateException ise) {
                        // The chosen session could not be attached, so reattach the
                        // current session and report the failed reconnect.
                        hmcSession.connectToWebSession(req.getSession());
                    } finally {
                        HMCSession.setProcessingReconnect(req.getSession(), false);
                    }
                }
                
                // Builds the retry link for reconnectError.jsp and keeps the option parameter
                // URL-encoded, so option=closeWindow gives "<context>/connect?option=closeWindow".
                StringBuffer connectURL = new StringBuffer();
                connectURL.append(ServletRuntime.getRuntime().getHMCContextPath());
                connectURL.append("/connect");
                String option = req.getParameter("option");
                if (option != null) {
                    connectURL.append("?option=");
                    connectURL.append(URLEncoder.encode(option, "UTF-8"));
                }
                
                req.setAttribute("connectURL", connectURL.toString());
                
                Trace.trace(TRACE_MASKF,
                            "Dispatching failed reconnect request to reconnectError.jsp");
                req.getRequestDispatcher("/connects/reconnectError.jsp")
                   .forward(req, resp);
                
                return;
            }
            
            if (disconnectedSessions.isEmpty()) {
                startNewSession(hmcSession, connectClient, user, req, resp);
                
                return;
            } else {
                Trace.trace(TRACE_MASKT,
                            "Starting ConnectTask to have user choose a disconnected session.");
                
                // ConnectTask lets the user pick a disconnected session or start a new one. If it
                // cannot be started or awaited, a new session is started directly.
                try {
                    PresentationTaskParms parms = new PresentationTaskParms();
                    
                    PresentationTask task = TaskLauncher.startTask(parms, CONNECT_TASK_CLASS, hmcSession, false);
                    
                    PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
                    
                    Trace.trace(TRACE_MASKT,
                                "Connect servlet waiting for ConnectTask to prepare first panel.");
                    
                    // The request thread waits here for the task's first panel. If the task has
                    // ended instead, there is nothing to show, so a new session is started.
                    portal.waitForPanel();
                    
                    if (portal.isTaskEnded()) {
                        Trace.trace(TRACE_MASKT,
                                    "ConnectTask ended without showing a panel.");
                        
                        // No panel to show, so just start a new session.
                        startNewSession(hmcSession, connectClient, user, req, resp);
                        
                        return;
                    }
                    
                    // One panel must have been shown, so redirect to the UI for that panel.
                    Trace.trace(TRACE_MASKT,
                                new StringBuffer()
                                .append("Connect servlet redirecting to Task Interface ")
                                .append("for task id == ")
                                .append(task.getTaskId())
                                .toString());
                                
                    // Redirects to the content servlet for the task, e.g. task id 42 gives
                    // "<context>/content?taskId=42". encodeRedirectURL adds the session id when
                    // the container needs URL rewriting.
                    resp.sendRedirect(resp.encodeRedirectURL(new StringBuffer().append(ServletRuntime.getRuntime().getHMCContextPath())
                                                                               .append("/content?taskId=")
                                                                               .append(task.getTaskId())
                                                                               .toString()));
                    return;
                } catch (Throwable t) {
                    // ThreadDeath is rethrown so a stopped thread really stops. Every other
                    // Throwable falls back to a new session.
                    if (t instanceof ThreadDeath) {
                        throw (ThreadDeath)t;
                    } else {
                        // The ConnectTask could not be run, so just start a new session.
                        Trace.trace(TRACE_MASKT,
                                    "Exception running ConnectTask to choose disconnected session.");
                        Trace.trace(TRACE_MASKT, t);

                        startNewSession(hmcSession, connectClient, user, req, resp);
                        
                        return;
                    }
                }
            }
        } finally {
            // Terminates the tasklet client on every path past its creation.
            if (connectClient != null) {
                connectClient.dispose();
            }
        }
    }
    
    /**
     * Returns false only when the location is unified, the remote address resolves, is not a
     * loopback address, and the user's User record does not permit remote access. Every other
     * case, including an unresolvable address, allows the request.
     */
    private boolean allowedToAccessRemotely(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
        CommonSystem cs = CommonSystem.getCommonSystem();
        
        if (!cs.isLocationUnified()) {
            // No remote access checking is needed in the non-unified case.
            return true;
        }
        
        InetAddress inetAddress = null;
        
        try {
            // getRemoteAddr gives a textual IP address, so getByName only parses it and does no
            // name lookup.
            inetAddress = InetAddress.getByName(req.getRemoteAddr());
        } catch (UnknownHostException uhe) {
            return true;
        }
        
        if (inetAddress.isLoopbackAddress()) {
            return true;
        }
        
        // When the RUNNING_BOBCAT system property is "true" (case ignored), the user name comes
        // from the PRINCIPAL session attribute instead of the container's user principal. The
        // property defaults to false.
        boolean runningBobcat = System.getProperty("RUNNING_BOBCAT", "false").equalsIgnoreCase("true");
        
        String userName = null;
        
        if (runningBobcat) {
            Principal bobcatPrincipal = (Principal)req.getSession().getAttribute("PRINCIPAL");
            
            userName = bobcatPrincipal.getName();
        } else {
            userName = req.getUserPrincipal().getName();
        }
        
        Trace.trace(TRACE_MASKF,
                    new StringBuffer().append("Checking whether user \"")
                                      .append(userName)
                                      .append("\" is allowed to access from remote location ")
                                      .append(req.getRemoteAddr())
                                      .toString());
        
        return User.getUser(userName).isRemoteAccessPermitted();
    }
    
    /**
     * Picks a UI style and stores its initial URL and the style in the HMCSession, then opens the
     * UI. Only after that is connect.connected set, so an exception while opening the window
     * leaves the session unconnected and a later connect starts over.
     */
    private void startNewSession(HMCSession hmcSession,
                                 ConnectClient connectClient,
                                 String user,
                                 HttpServletRequest req,
                                 HttpServletResponse resp)
        throws ServletException, IOException 
    {
        Trace.trace(TRACE_MASKT,
                    new StringBuffer().append("Starting a new session for user \"")
                                      .append(user)
                                      .append("\".")
                                      .toString());
                
        // Use the UI style named by the "ui" parameter, or else the user's
        // UI style preference.
        UIStyle uiStyle = null;
        
        String chosenUI = req.getParameter("ui");
        // The ui parameter is compared with each style identifier, ignoring case, and the first
        // match wins: ui=Abc matches an identifier abc. An unknown value falls through to the
        // user's preference.
        if (chosenUI != null) {
            Iterator iterator = UIStyleManager.getUIStyleManager().getUIStyles().iterator();
            while (   uiStyle == null
                   && iterator.hasNext()) {
                UIStyle candidateStyle = (UIStyle)iterator.next();
                
                if (candidateStyle.getIdentifier().equalsIgnoreCase(chosenUI)) {
                    uiStyle = candidateStyle;
                }
            }
        }
        
        if (uiStyle == null) {
            // ConnectClient already falls back to the default style, so a null here means even the
            // default is unavailable.
            uiStyle = connectClient.getUIStyleForUser(user);
            
            if (uiStyle == null) {
                // Can't get to another fall back position if this doesn't work.
                throw new ServletException("Unable to determine UI style to use");
            }
        }
        
        // The stored URL is the context path followed by the style's initial URI, e.g. "<context>"
        // + "/start" gives "<context>/start".
        String uiURL = new StringBuffer().append(ServletRuntime.getRuntime().getHMCContextPath())
                                         .append(uiStyle.getInitialURI())
                                         .toString();
        
        hmcSession.setSessionAttribute("connect.uiURL", uiURL);
        hmcSession.setUserInterfaceStyle(uiStyle);
        
        openWindowWithUI(req, resp, uiURL);
        
        hmcSession.setSessionAttribute("connect.connected", "true");
    }
    
    /**
     * Fills the request attributes that newSession.jsp reads: the UI URL, the title key, the
     * windows of still-running tasks, the main window name and the optional closeWindow flag. It
     * then tells the HMCSession that the main window is opening and forwards.
     */
    private void openWindowWithUI(HttpServletRequest req, HttpServletResponse resp, String url) 
        throws ServletException, IOException 
    {
        req.setAttribute("uiURL", url);
        
        String key;
        try {
            // The first byte of the data read from SimServer selects one of three title keys. Any
            // exception here, such as an index error on an empty array, falls back to the default
            // key.
            byte[] cookies = SimServer.getSimServer().readSim(5);
            // The first byte selects the title of the main UI window.
            if (cookies[0] == 1) {
                key = "mainuititle_se";
            } else if (cookies[0] == 5) {
                key = "mainuititle_tke";
            } else {
                // Default
                key = "mainuititle";
            }
        } catch (Exception e) {
            key = "mainuititle";
        }
        
        // Find out our HMCSession, and attempt to re-spawn any
        // open task windows.
        req.setAttribute("uiTitleKey", key);
        // Looked up again from the web session and not passed in, so after a reconnect this is the
        // chosen session.
        HMCSession hmcSession = HMCSession.getHMCSession(req.getSession());
        
        		Collection taskIdColl = hmcSession.getRunningTasks();
        		if (!taskIdColl.isEmpty()) {
        			List taskIds = new ArrayList(taskIdColl);
        			// The running tasks are ordered by ascending task id, so ids 9, 4 and 7 reopen
        			// in the order 4, 7, 9.
        			Collections.sort(taskIds, new java.util.Comparator() {
        				public int compare(Object o1, Object o2) {
        					PanelModelTaskPortal p1 = (PanelModelTaskPortal) o1;
        					PanelModelTaskPortal p2 = (PanelModelTaskPortal) o2;
        					return (int)(p1.getPresentationTask().getTaskId() - p2.getPresentationTask().getTaskId());
        				}
        			});
		        
		        // Three parallel lists in which index i describes the same task window.
		        List windowNames = new ArrayList(taskIds.size());
		        List windowURIs = new ArrayList(taskIds.size());
		        List windowOptions = new ArrayList(taskIds.size());
		        Iterator iterator = taskIds.iterator();
		        while (iterator.hasNext()) {
		            PanelModelTaskPortal portal = (PanelModelTaskPortal)iterator.next();
		            
		            try {
		            		// Only tasks that still have a panel get their window reopened.
          				if (!portal.isPanelStackEmpty()) {
        				    windowNames.add(portal.getWindowName());
    				           windowURIs.add(TaskControllerQueue.getUrl(portal));
    				           
    				           WindowOptions winOpts = (WindowOptions)TaskControllerQueue.getWindowOptionsForTask(portal)
    				                                                                     .clone();
    				           windowOptions.add(winOpts.toString());
    				       // The portal is marked as having an open window, because newSession.jsp
    				       // is given this window to open.
    				       portal.setWindowOpen(true);
          				}
    	    			    } catch (TaskEndedException te) { }
    			}
        
	        Trace.trace(TRACE_MASKF,
	                    new StringBuffer()
	                    .append("Reconnect processing will open ")
	                    .append(windowNames.size())
	                    .append(" task windows.")
	                    .toString());
	        
	        // The three attributes are set only when at least one window is to be reopened;
	        // otherwise the JSP finds them absent.
	        if (!windowNames.isEmpty()) {
	            req.setAttribute("windowNames", windowNames);
	            req.setAttribute("windowURIs", windowURIs);
	            req.setAttribute("windowOptions", windowOptions);
	        }
	}
        
        // The main window name is prefixed with the session's window prefix.
        req.setAttribute("mainWindowName", new StringBuffer().append(hmcSession.getWindowPrefix())
                                                             .append("hmcuimainwin")
                                                             .toString());

        String option = req.getParameter("option");
        // option=closeWindow, case ignored, adds the closeWindow attribute. Any other option value
        // is ignored here.
        if (   option != null
            && option.equalsIgnoreCase("closeWindow")) {
            req.setAttribute("closeWindow", "true");
        }
        
        // Called before the forward, so the session records the main window as opening before the
        // page is produced.
        hmcSession.openingMainUIWindow();
        
        Trace.trace(TRACE_MASKF, "Dispatching connect request to newSession.jsp");
        req.getRequestDispatcher("/connects/newSession.jsp")
           .forward(req, resp);
    }
    
    /**
     * Any non-null value of connect.connected counts as connected; startNewSession stores "true".
     */
    public static boolean isConnected(HMCSession hmcSession) {
        return hmcSession.getSessionAttribute("connect.connected") != null;
    }
    
    private boolean isClientInformationKnown(HMCSession hmcSession) {
        // -1 marks an unknown width. Only the availableScreenSize parsing in doGet sets it, and
        // the height is not checked.
        return hmcSession.getAvailableScreenWidth() != -1;
    }
    
    /**
     * Returns true only after it has redirected to the first panel of a ChangePWTask in forced
     * mode. Every other outcome, including a task failure, returns false so the connect goes on.
     */
    private boolean isPasswordExpired(HttpServletRequest req,
                                  HttpServletResponse resp,
                                  HMCSession hmcSession,
                                  ConnectClient connectClient,
                                  String userid) {
        
        // No password check for a "recognition logon".
        if (HMCSession.getRecognitionToken(req.getSession()) != null) {
            return false;
        }
        
        // Check if the user's password has expired.  If so, redirect
        // them to the change password page.
        if (!connectClient.isPasswordExpired(userid)) {
            return false;
        }
        
        Trace.trace(TRACE_MASKT,
                    "Starting ChangePWTask to have user change their expired password.");
                    
        try {
            PresentationTaskParms parms = new PresentationTaskParms();
            // Starts the password change task with mode set to forced.
            parms.setData("mode", 
						          "forced");
            
            PresentationTask task = TaskLauncher.startTask(parms, 
						                                               CHANGEPW_TASK_CLASS, 
						                                               hmcSession, false);
            
            PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
            
            Trace.trace(TRACE_MASKT,
                        "Connect servlet waiting for ChangePWTask to prepare first panel.");
            
            portal.waitForPanel();
            
            // A task that ends without a panel gives nothing to redirect to, so the connect
            // carries on as if the password had not expired.
            if (portal.isTaskEnded()) {
                Trace.trace(TRACE_MASKT,
                            "ChangePWTask ended without showing a panel.");
                
                return false;
            }
            
            // One panel must have been shown, so redirect to the UI for that panel.
            Trace.trace(TRACE_MASKT,
                        new StringBuffer()
                        .append("Connect servlet redirecting to Task Interface ")
                        .append("for task id == ")
                        .append(task.getTaskId())
                        .toString());
            resp.sendRedirect(resp.encodeRedirectURL(new StringBuffer().append(ServletRuntime.getRuntime().getHMCContextPath())
                                                                       .append("/content?taskId=")
                                                                       .append(task.getTaskId())
                                                                       .toString()));
            
            return true;
        } catch (Throwable t) {
            // ThreadDeath is rethrown; every other Throwable is traced and treated as a password
            // that has not expired.
            if (t instanceof ThreadDeath) {
                throw (ThreadDeath)t;
            } else {
                // The ChangePWTask could not be run, so carry on as if the
                // password had not expired.
                Trace.trace(TRACE_MASKT,
                            "Exception running ChangePWTask to change expired password.");
                Trace.trace(TRACE_MASKT, t);
                
                return false;
            }
        }
    }

    /**
     * The first session after the start runs the startup hooks (StartupTask); while one of them
     * shows a panel, the session shows it, and the task's window comes back here when it ends.
     */
    private boolean runStartupHooks(HttpServletResponse resp, HMCSession hmcSession) {
        // The flag is tested and set under the class lock, so only one request runs the hooks even
        // when two first connects overlap. The flag is set before the task starts, so a failing
        // task is not tried again.
        synchronized (Connect.class) {
            if (startupHooksRun) {
                return false;
            }
            startupHooksRun = true;
        }
        try {
            // Starts the task, waits for its first panel and redirects to it in the same way as
            // the other tasks in this class.
            PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), STARTUP_TASK_CLASS, hmcSession, false);
            PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
            portal.waitForPanel();
            if (portal.isTaskEnded()) {
                return false;
            }
            resp.sendRedirect(resp.encodeRedirectURL(ServletRuntime.getRuntime().getHMCContextPath() + "/content?taskId=" + task.getTaskId()));
            return true;
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Exception running StartupTask.");
            Trace.trace(TRACE_MASKT, e);
            return false;
        }
    }

    /**
     * A POST is handled exactly like a GET.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }
    
    public void init() throws ServletException {
        // Hands the servlet context to ServletRuntime once, when the container initializes the
        // servlet.
        ServletRuntime.getRuntime().setServletOptions(getServletContext());
        
        Trace.trace(TRACE_MASKF, "Finished Initializing");
    }
}
