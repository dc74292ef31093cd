/*
 * Builds dynamic proxies for the servlet context, session, request and response, plus a servlet
 * config, and each proxy answers from the public fields of one ServletFakes instance. Attribute
 * calls on the context, session and request go to three separate maps. The request reads
 * parameters and servletPath each time it is called, so a test can change them between two
 * triggers. Everything written through the response's writer collects in body. Calls with no
 * specific answer get false, zero or null according to their return type. The session and the
 * servlet config both hand out the same context proxy, so they share its attributes.
 */
package com.ibm.hwmca.fw.servlet.pmod;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The servlet container's objects for one browser session, held in maps, so that panels can be
 * rendered and answered without a running container.
 */
public class ServletFakes {

    /**
     * Keyed by attribute name; the context, session and request proxies each get their own map
     * from the attribute helper.
     */
    public final Map contextAttributes = new HashMap();
    public final Map sessionAttributes = new HashMap();
    public final Map requestAttributes = new HashMap();
    /**
     * Values may be a String or a String[]; getParameterValues accepts both.
     */
    public final Map parameters = new HashMap();
    public StringWriter body = new StringWriter();
    /**
     * Request URI and servlet path are derived from this at call time; the default gives
     * "/hmc/content".
     */
    public String servletPath = "/content";

    /**
     * Every proxy is created from one interface and this class's loader, and each call goes to the
     * handler, including hashCode and equals.
     */
    private static Object fake(Class type, java.lang.reflect.InvocationHandler handler) {
        return Proxy.newProxyInstance(ServletFakes.class.getClassLoader(), new Class[] { type }, handler);
    }

    /**
     * Chosen by method name. Any other name containing "ttribute", such as getAttributeNames,
     * falls to the default and gets an enumeration of the map's keys in HashMap order.
     */
    private static Object attribute(Map map, Method m, Object[] a) {
        switch (m.getName()) {
            case "getAttribute": return map.get(a[0]);
            case "setAttribute": map.put(a[0], a[1]); return null;
            case "removeAttribute": map.remove(a[0]); return null;
            default: return Collections.enumeration(map.keySet());
        }
    }

    /**
     * A proxy whose handler returns null for a primitive return type fails on unboxing, so
     * boolean, int and long get their zero values. Void and object types get null.
     */
    private static Object none(Method m) {
        Class r = m.getReturnType();
        if (r == boolean.class)
            return Boolean.FALSE;
        if (r == int.class)
            return Integer.valueOf(0);
        return r == long.class ? (Object) Long.valueOf(0) : null;
    }

    /**
     * Reports servlet API version 2 and 4. The substring "ttribute" catches getAttribute,
     * setAttribute, removeAttribute and getAttributeNames alike.
     */
    public final ServletContext context = (ServletContext) fake(ServletContext.class, (p, m, a) ->
        m.getName().contains("ttribute") ? attribute(contextAttributes, m, a)
            : m.getName().equals("getMajorVersion") ? Integer.valueOf(2) : m.getName().equals("getMinorVersion") ? Integer.valueOf(4) : none(m));

    /**
     * hashCode and equals reach the handler too. Without the equals case, none would answer false
     * even for the session itself, so any lookup keyed by this session would miss. The hashCode of
     * 1 stays consistent with identity equality.
     */
    public final HttpSession session = (HttpSession) fake(HttpSession.class, (p, m, a) ->
        m.getName().contains("ttribute") ? attribute(sessionAttributes, m, a)
            : m.getName().equals("getId") ? "session" : m.getName().equals("getServletContext") ? context
            : m.getName().equals("hashCode") ? Integer.valueOf(1) : m.getName().equals("equals") ? Boolean.valueOf(p == a[0]) : none(m));

    public final HttpServletRequest request = (HttpServletRequest) fake(HttpServletRequest.class, (p, m, a) -> {
        if (m.getName().contains("ttribute"))
            return attribute(requestAttributes, m, a);
        switch (m.getName()) {
            case "getSession": return session;
            case "getLocale": return Locale.US;
            case "getLocales": return Collections.enumeration(Collections.singleton(Locale.US));
            case "getHeaders": return Collections.enumeration(Collections.EMPTY_LIST);
            case "getContextPath": return "/hmc";
            case "getServletPath": return servletPath;
            case "getRequestURI": return "/hmc" + servletPath;
            case "getParameter": return parameters.get(a[0]);
            // A single String is wrapped as a one-element array, so "wa" -> "select(1)" gives
            // {"select(1)"}. A stored String[] and a missing key (null) pass through unchanged.
            case "getParameterValues": return parameters.get(a[0]) == null || parameters.get(a[0]) instanceof String[] ? parameters.get(a[0]) : new String[] { (String) parameters.get(a[0]) };
            // Hands out the live map, whose values may be plain Strings rather than arrays.
            case "getParameterMap": return parameters;
            case "getParameterNames": return Collections.enumeration(parameters.keySet());
            case "getMethod": return "POST";
            case "getProtocol": return "HTTP/1.1";
            case "getCharacterEncoding": return "UTF-8";
            default: return none(m);
        }
    });

    /**
     * Each getWriter call makes a new PrintWriter over the same body, so output from several calls
     * accumulates. The encode* methods return the URL unchanged.
     */
    public final HttpServletResponse response = (HttpServletResponse) fake(HttpServletResponse.class, (p, m, a) ->
        m.getName().equals("getWriter") ? new PrintWriter(body) : m.getName().startsWith("encode") ? a[0]
            : m.getName().equals("getCharacterEncoding") ? "UTF-8" : none(m));

    /**
     * HttpServlet is abstract, so an empty anonymous subclass is made. init(ServletConfig) stores
     * the config, after which the servlet's getServletContext answers the shared context.
     */
    public HttpServlet servlet() throws Exception {
        HttpServlet servlet = new HttpServlet() {
        };
        // getInitParameterNames is answered with an empty enumeration because none would give null
        // for it.
        servlet.init((ServletConfig) fake(ServletConfig.class, (p, m, a) ->
            m.getName().equals("getServletContext") ? context : m.getName().equals("getInitParameterNames")
                ? Collections.enumeration(Collections.EMPTY_LIST) : none(m)));
        return servlet;
    }
}
