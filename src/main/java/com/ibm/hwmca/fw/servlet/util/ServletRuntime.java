package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.login.BobcatHmcPrincipal;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * What the console's servlets share: the context path of the console, the user context of the
 * request's user on the servlet thread, the client's time zone, and the servlet options (the
 * init parameters of the web application).
 */
public class ServletRuntime
{
    private static final String TRACE_MASKT = "XSRVRUNT";

    private static final String SERVER_CONTEXT_ATTRIBUTE = "util.serverUserContext";

    private static final ServletRuntime RUNTIME = new ServletRuntime();

    private Options servletOptions = new Options(null);

    private ServletRuntime() {
    }

    public static ServletRuntime getRuntime() {
        return RUNTIME;
    }

    /**
     * The context path under which the console is served.
     */
    public String getHMCContextPath() {
        return "/hmc";
    }

    public void setServletOptions(ServletContext servletContext) {
        servletOptions = new Options(servletContext);
    }

    public Options getServletOptions() {
        return servletOptions;
    }

    /**
     * Attaches the user context of the request's HMC session to the current thread, first
     * creating it for the logged on user when the session has none. The console code that the
     * servlet thread runs itself sees the session's user: the session keeps the server side
     * context of its user, which replaces what an earlier request left on the pooled thread.
     *
     * @throws ServletException if no user context can be made for the request's user.
     */
    public void attachUserContextToServletThread(HttpServletRequest req) throws ServletException {
        HMCSession hmcSession = HMCSession.getHMCSession(req.getSession());
        ClientUserContext userContext;
        synchronized (hmcSession) {
            userContext = hmcSession.getUserContext();
            if (userContext == null) {
                userContext = new ClientUserContext(getConnectionFactory(req));
                userContext.setHMCSession(hmcSession);
                updateUserContext(userContext, req);
                hmcSession.setUserContext(userContext);
                hmcSession.setSessionAttribute(SERVER_CONTEXT_ATTRIBUTE,
                    new UserContext(userContext.getUserName(), userContext.getAddress(), 1, null, userContext.getLocale()));
                Trace.trace(TRACE_MASKT, "Created " + userContext + " for user " + userContext.getUserName()
                            + " in HMC session " + hmcSession.getSessionId());
            }
        }
        ((UserContext) hmcSession.getSessionAttribute(SERVER_CONTEXT_ATTRIBUTE)).attachToThread();
        userContext.attachToThread(false);
    }

    /**
     * The connection factory of the request's user: the one a principal of the Bobcat login
     * carries, else one to the console's user port logged on with the user's password.
     */
    private ConnectionFactory getConnectionFactory(HttpServletRequest req) throws ServletException {
        Principal principal = req.getUserPrincipal();
        if (principal == null) {
            principal = (Principal) req.getSession().getAttribute("PRINCIPAL");
        }
        if (principal == null) {
            throw new ServletException("No user is logged on for " + req.getRequestURI());
        }
        if (principal instanceof BobcatHmcPrincipal) {
            return ((BobcatHmcPrincipal) principal).getConnectionFactory();
        }
        String userName = principal.getName();
        try {
            ConnectionFactory factory = new ConnectionFactory(CommonSystem.getCommonSystem().getManagerHost(),
                                                              ConnectionConstants.USER_PORT);
            if (!userName.equals(ConnectionConstants.LOGON_USERID)) {
                factory.setUserAndPassword(userName, User.getUser(userName).getPassword());
            }
            return factory;
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Unable to connect user " + userName, e);
            throw new ServletException("Unable to connect user " + userName, e);
        }
    }

    /**
     * Makes the user context reflect the client of the request: its address and locales.
     */
    public void updateUserContext(ClientUserContext userContext, HttpServletRequest req) {
        try {
            userContext.setAddress(InetAddress.getByName(req.getRemoteAddr()));
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Unable to resolve client address " + req.getRemoteAddr());
        }
        List locales = Collections.list(req.getLocales());
        userContext.setLocales((Locale[]) locales.toArray(new Locale[locales.size()]));
    }

    /**
     * Finds the time zone of a browser from what it reports: the time in milliseconds, the time
     * as text, whether its zone uses daylight saving time, and its offset from UTC in minutes as
     * the browser gives it (positive west of Greenwich). A zone whose short name appears in the
     * time text is preferred among those that fit; with none that fits, a fixed "GMT+hh:mm" zone
     * is made.
     *
     * @return the time zone, or null when a value is missing or not a number.
     */
    public TimeZone calculateTimeZone(String time, String timeString, String usesDST, String tzOffset) {
        if (time == null || tzOffset == null || usesDST == null) {
            return null;
        }
        long millis;
        int offset;
        try {
            millis = Long.parseLong(time.trim());
            offset = -Integer.parseInt(tzOffset.trim()) * 60000;
        } catch (NumberFormatException e) {
            return null;
        }
        boolean dst = usesDST.trim().equalsIgnoreCase("true");
        List fits = new ArrayList();
        String[] ids = TimeZone.getAvailableIDs();
        for (int i = 0; i < ids.length; i++) {
            TimeZone zone = TimeZone.getTimeZone(ids[i]);
            if (zone.getOffset(millis) == offset && zone.useDaylightTime() == dst) {
                if (timeString != null
                    && timeString.indexOf(zone.getDisplayName(zone.inDaylightTime(new java.util.Date(millis)),
                                                              TimeZone.SHORT, Locale.US)) != -1) {
                    return zone;
                }
                fits.add(zone);
            }
        }
        if (!fits.isEmpty()) {
            return (TimeZone) fits.get(0);
        }
        int minutes = Math.abs(offset) / 60000;
        return TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + (minutes / 60) + ":"
                                    + (minutes % 60 < 10 ? "0" : "") + (minutes % 60));
    }

    /**
     * The servlet options: the init parameters of the web application.
     */
    public static class Options
    {
        private final ServletContext servletContext;

        Options(ServletContext servletContext) {
            this.servletContext = servletContext;
        }

        /**
         * The named option as a boolean, or the default when it is not set.
         */
        public boolean getBoolean(String name, boolean defaultValue) {
            String value = servletContext == null ? null : servletContext.getInitParameter(name);
            return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
        }
    }
}
