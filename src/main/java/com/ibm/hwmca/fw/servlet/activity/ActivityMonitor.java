package com.ibm.hwmca.fw.servlet.activity;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Filter which intercepts each request processed by the HMC. Requests carrying the
 * "hmcUnsolicited" parameter, requests without an HTTP session and requests whose servlet path
 * starts with one of the ignorable URI prefixes are passed on without being reported to the
 * {@link ActivityManager}; all other requests of a live HMC session mark that session as active.
 * </p>
 * <p>
 * If the request has arrived from an HTTP session whose HMC session is defunct, the filter does
 * the following:
 * <ul>
 * <li>If the request references defunctCleanup.jsp, set request attributes for the window names,
 * the reconnect URI (if any), the disconnect reason, the disconnect time and the user's time zone,
 * and pass the request on.</li>
 * <li>If the request references "connect", invalidate the HTTP session and redirect to the same
 * URL so that the login prompt is provoked.</li>
 * <li>Otherwise, forward the request to launchDefunctCleanup.jsp (once) or to closeWindow.jsp.</li>
 * </ul>
 * </p>
 */
public class ActivityMonitor
    implements Filter
{
    // Names that will be used as keys when storing attribute values for an HMC session that's
    // been disconnected, so that those attributes can be accessed from a defunct JSP page:

    /**
     * HttpSession attribute key for the names of windows that have been opened by the GUI client
     * but have not yet been closed, at the time the HMC session was disconnected.
     */
    public static final String ATTR_WINDOW_NAMES = "util.defunctWindowNames";

    /**
     * HttpSession attribute key for an {@link Integer} that identifies the reason that the HMC
     * session was disconnected.
     */
    public static final String ATTR_DISCONNECT_REASON_CODE = "util.defunctReasonCode";

    /**
     * HttpSession attribute key for the time at which the HMC session was disconnected.
     */
    public static final String ATTR_DISCONNECT_TIME = "util.disconnectTime";

    /**
     * HttpSession attribute key for a {@link String} that identifies the ID of the HMCSession that
     * has been disconnected (so that a pointer to that HMCSession can be retrieved by the
     * HttpSession).
     */
    public static final String ATTR_HMC_SESSION_ID = "util.hmcSessionId";

    /**
     * HttpSession attribute key for the user's time zone.
     */
    public static final String ATTR_TIMEZONE_ID = "util.timeZone";

    /**
     * HttpSession attribute key whose presence marks the HMC session associated with that
     * HttpSession as disconnected.
     */
    public static final String ATTR_DEFUNCT_FLAG = "util.defunctSession";

    /**
     * HttpSession attribute key for a {@link String} whose value will be "true" once the request
     * has been dispatched to the defunct session cleanup page (so that further instances of that
     * message can be avoided).
     */
    public static final String ATTR_GAVE_MESSAGE_FLAG = "util.defunctSessionMessage";

    private static final String TRACE_MASKT = "XTIFMTRT";

    private static final String TRACE_MASKF = "XTIFMTRF";

    private static final String MESSAGE_JSP_FILE = "defunctCleanup.jsp";

    // Servlet path prefixes whose requests are not reported to the activity manager
    private String[] ignoreableURIprefixes;

    /**
     * Loads the ignorable servlet-path prefixes once. A missing or unreadable resource makes the
     * filter unavailable instead of leaving it running with no prefixes. Every non-empty line not
     * starting with "#" is kept exactly as written, with no trimming, so stray spaces become part
     * of the prefix.
     */
    public void init(FilterConfig config)
        throws ServletException
    {
        // The name has no leading slash, so it is resolved relative to this class's package.
        InputStream prefixStream = getClass().getResourceAsStream("ignorableURI.prefixes");
        if ( prefixStream == null ) {
            throw new UnavailableException("Can't find ignorableURI.prefixes as resource");
        }

        // Assume that the file consists of UTF-8-encoded lines, each of which is a prefix
        // that requests having those prefixes should not be passed to the activity manager.
        BufferedReader prefixData = null;
        List prefixes = new ArrayList();

        try {
            prefixData = new BufferedReader(new InputStreamReader(prefixStream, "UTF-8")); // $NON-NLS-1$ 

            String line;

            while ( (line = prefixData.readLine()) != null ) {
                if ( line.length() == 0 || line.startsWith("#") ) {
                    continue;
                }

                prefixes.add(line);
            }
        }
        catch ( IOException e ) {
            throw new UnavailableException("I/O exception reading resource ignorableURI.prefixes: " // $NON-NLS-1$
                    + e.getMessage());
        }
        finally {
            if ( prefixData != null ) {
                try {
                    prefixData.close();
                }
                catch ( IOException e ) {
                    // No real reason to be upset if the close operation fails here
                }
            }
        }

        ignoreableURIprefixes = new String[prefixes.size()];
        prefixes.toArray(ignoreableURIprefixes);
    }

    /**
     * The order of checks matters. Unsolicited and sessionless requests return before any session
     * lookup, so they never mark a session active and never get defunct handling.
     */
    public void doFilter(ServletRequest filterRequest,
                         ServletResponse filterResponse,
                         FilterChain chain)
        throws IOException, ServletException
    {
        // Non-HTTP requests pass through untouched; the casts below require HTTP types.
        if ( !(filterRequest instanceof HttpServletRequest)) {
            chain.doFilter(filterRequest, filterResponse);
            return;
        }

        HttpServletRequest request = (HttpServletRequest) filterRequest;
        HttpServletResponse response = (HttpServletResponse) filterResponse;

        // if the request was an HMC internal request, we don't need to check if the HMC Session for the request is valid or not
        if (request.getParameter("hmcUnsolicited") != null) {
            chain.doFilter(filterRequest, response);
            return;
        }
        
        String uri = request.getServletPath();
        
        // Passing false means the filter never creates an HTTP session itself.
        HttpSession httpSession = request.getSession(false);

        if ( httpSession == null ) {
            // No association with HMC session; don't bother checking the URI.
            chain.doFilter(filterRequest, response);
            return;
        }

        HMCSession hmcSession = HMCSession.getHMCSession(httpSession, false);

        if ( hmcSession == null ) {
            // No live HMC session for this HTTP session; requests from a defunct session get
            // special handling, all others are passed on.
            if ( httpSession.getAttribute(ATTR_DEFUNCT_FLAG) != null ) {
                Trace.trace(TRACE_MASKT, "Processing request from defunct HTTP session with id " + //$NON-NLS-1 
                        httpSession.getId());

                // The short URI is the text after the last slash, e.g. "/tasks/defunctCleanup.jsp"
                // gives "defunctCleanup.jsp". It stays empty when there is no slash or the path
                // ends in one, e.g. "/tasks/".
                String shortURI = ""; //$NON-NLS-1$
                int lastSlash = uri.lastIndexOf('/');
                if ( lastSlash != -1 && lastSlash < uri.length() - 1 ) {
                    shortURI = uri.substring(lastSlash + 1);
                }

                if ( shortURI.equals(MESSAGE_JSP_FILE) ) {
                    request.setAttribute("windowNames", httpSession.getAttribute(ATTR_WINDOW_NAMES)); //$NON-NLS-1$

                    String reconnectURI = getReconnectURI(httpSession);

                    if ( reconnectURI != null ) {
                        request.setAttribute("reconnectURI", reconnectURI); //$NON-NLS-1$
                    }

                    request.setAttribute("disconnectReason", getDisconnectReasonMessageKey(httpSession)); //$NON-NLS-1$

                    request.setAttribute("disconnectTime", httpSession.getAttribute(ATTR_DISCONNECT_TIME)); //$NON-NLS-1$
                    
                    request.setAttribute("userTimeZone", httpSession.getAttribute(ATTR_TIMEZONE_ID)); //$NON-NLS-1$

                    // Once the cleanup page is served, the defunct HTTP session expires after 60
                    // seconds of inactivity.
                    httpSession.setMaxInactiveInterval(60); // 1 min

                    chain.doFilter(filterRequest, response);
                }
                else if ( shortURI.equals("connect") ) { //$NON-NLS-1$
                    // The user wants to re-authenticate. First invalidate this HTTP session,
                    // which "knows" it's associated with a certain HMC session, although that
                    // HMC session has been destroyed; then redirect to the same URL.

                    Trace.trace(TRACE_MASKT,
                                "Invalidating defunct HTTP session and redirecting to provoke login prompt"); //$NON-NLS-1$
                    // The session is invalidated before redirecting, so the redirected request
                    // finds no session and passes straight through the null-session branch to the
                    // login prompt.
                    httpSession.invalidate();

                    // getRequestURL() omits the query string, so it is appended again here.
                    StringBuffer redirectURL = request.getRequestURL();

                    String queryParms = request.getQueryString();

                    if ( queryParms != null ) {
                        redirectURL.append('?');
                        redirectURL.append(queryParms);
                    }

                    // Encoding keeps URL-rewritten session tracking working when cookies are off.
                    response.sendRedirect(response.encodeRedirectURL(redirectURL.toString()));
                }
                else {
                    try {
                        // For disconnect reasons 7 and 1, or once the cleanup message has been
                        // dispatched, close the window; otherwise start the defunct session cleanup.
                        int disconnectionReason = (Integer) httpSession.getAttribute(ATTR_DISCONNECT_REASON_CODE);
                        // The message flag is set before forwarding to launchDefunctCleanup.jsp.
                        // The launch page is therefore dispatched at most once per HTTP session,
                        // even if that forward fails, and every later request goes to
                        // closeWindow.jsp.
                        if ( disconnectionReason == HMCSession.DISCONNECT_LOGGING_OFF ||
                             disconnectionReason == HMCSession.DISCONNECT_BY_USER ||
                             httpSession.getAttribute(ATTR_GAVE_MESSAGE_FLAG) != null ) {
                            Trace.trace(TRACE_MASKT, "Dispatching request from defunct HTTP session to closeWindow.jsp"); //$NON-NLS-1$

                            request
                                    .getRequestDispatcher("/tasks/closeWindow.jsp").forward(request, //$NON-NLS-1$
                                                                                            response);
                        }
                        else {
                            // Dispatch a request that starts the defunct session cleanup task.

                            httpSession.setAttribute(ATTR_GAVE_MESSAGE_FLAG, "true"); //$NON-NLS-1$

                            Trace.trace(TRACE_MASKT,
                                        "Dispatching request from defunct HTTP session to launchDefunctCleanup.jsp"); //$NON-NLS-1$

                            request
                                    .getRequestDispatcher("/tasks/launchDefunctCleanup.jsp").forward(request, //$NON-NLS-1$
                                                                                                     response);
                        }
                    }
                    catch ( ServletException e ) {
                        // Ignore the exception and keep going.

                        Trace.trace(TRACE_MASKT,
                                    "Ignoring ServletException trying to dispatch request"); //$NON-NLS-1$
                        Trace.trace(TRACE_MASKT, e);
                        // If dispatching fails, the request continues down the chain as if it had
                        // not been intercepted.
                        chain.doFilter(filterRequest, response);
                    }
                    catch ( IOException e ) {
                        Trace.trace(TRACE_MASKT,
                                    "Ignoring IOException trying to dispatch request"); //$NON-NLS-1$
                        Trace.trace(TRACE_MASKT, e);
                        chain.doFilter(filterRequest, response);
                    }

                }
            }
            else {
                chain.doFilter(filterRequest, response);
            }

            // Every request without a live HMC session returns here, so only live sessions reach
            // markActive.
            return;
        }

        // No futher processing required for ignorable URIs.
        for ( int i = 0; i < ignoreableURIprefixes.length; i++ ) {
            // Matching is a case-sensitive prefix test on the servlet path. Ignorable requests
            // from live sessions do not count as activity.
            if ( uri.startsWith(ignoreableURIprefixes[i]) ) {
                chain.doFilter(filterRequest, response);
                return;
            }
        }


        // Activity is recorded before the chain runs, so it counts even if downstream processing
        // throws.
        ActivityManager.getActivityManager().markActive(hmcSession);
        chain.doFilter(filterRequest, response);
    }

    /**
     * Returns null for reason codes 7 and 8, when no HMC session is found for the stored ID, or
     * when that session is not disconnected. Otherwise it builds e.g.
     * "/hmc/connect?session=abc&creationTime=1000&option=closeWindow" from context path "/hmc",
     * session ID "abc" and a creation time whose getTime() is 1000.
     */
    private String getReconnectURI(HttpSession httpSession)
    {
        int disconnectionReason =
                (Integer) httpSession.getAttribute(ATTR_DISCONNECT_REASON_CODE);

        if ( disconnectionReason == HMCSession.DISCONNECT_LOGGING_OFF ||
             disconnectionReason == HMCSession.DISCONNECT_LOGOFF_BY_ANOTHER_USER) {
            return null;
        }

        // Unable to get HMCSession from HttpSession, so try again with HMC session ID
        HMCSession hmcSession =
                HMCSession
                        .getHMCSession((String) httpSession.getAttribute(ATTR_HMC_SESSION_ID));

        if ( hmcSession == null ) {
            return null;
        }
        
        // don't show Reconnect if not disconnected
        if (!hmcSession.isDisconnected()) {
            return null;
        }

        return ServletRuntime.getRuntime().getHMCContextPath() + "/connect?session=" + hmcSession.getSessionId() + //$NON-NLS-1$
            "&creationTime=" + hmcSession.getCreationTime().getTime() + //$NON-NLS-1$
            "&option=closeWindow"; //$NON-NLS-1$
    }

    private String getDisconnectReasonMessageKey(HttpSession httpSession)
    {
        int disconnectReason =
                (Integer) httpSession.getAttribute(ATTR_DISCONNECT_REASON_CODE);

        return HMCSession.getDisconnectReasonMessageKey(disconnectReason);
    }

    public void destroy()
    {
        // Drops the prefix array; init must run again before the filter is used.
        ignoreableURIprefixes = null;
    }
}
