// Stand-in for the web component library's AContext: what a rendering or trigger context shares (request, scopes).
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.io.Serializable;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class AContext implements Serializable {
    protected final transient HttpServletRequest request;
    protected final transient ServletContext servletContext;
    protected final transient WclFacade facade;

    protected AContext(WclFacade facade, HttpServletRequest request, ServletContext servletContext) {
        this.facade = facade;
        this.request = request;
        this.servletContext = servletContext;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public WclFacade getFacade() {
        return facade;
    }

    public HttpSession getSession() {
        return request.getSession();
    }

    public HttpSession getSession(boolean create) {
        return request.getSession(create);
    }

    public Locale getLocale() {
        Locale locale = request == null ? null : request.getLocale();
        return locale != null ? locale : Locale.getDefault();
    }

    public String getParameter(String name) {
        return request == null ? null : request.getParameter(name);
    }

    public String[] getParameterValues(String name) {
        return request == null ? null : request.getParameterValues(name);
    }

    public String getContextPath() {
        return request == null ? "" : request.getContextPath();
    }

    /**
     * Reads an object kept in a scope: "a" the application, "s" the session, "r" the request,
     * any other name a custom scope kept under that name in the application or the session.
     */
    public Object getScopedObject(String scope, String id) {
        return getScopedObject(servletContext, request, scope, id);
    }

    public void setScopedObject(String scope, String id, Object value) {
        setScopedObject(servletContext, request, scope, id, value);
    }

    public static Object getScopedObject(ServletContext sc, HttpServletRequest req, String scope, String id) {
        if (id == null) {
            return null;
        }
        if (scope == null || "a".equals(scope) || "application".equals(scope)) {
            return sc == null ? null : sc.getAttribute(id);
        }
        if ("s".equals(scope) || "session".equals(scope)) {
            HttpSession session = req == null ? null : req.getSession(false);
            return session == null ? null : session.getAttribute(id);
        }
        if ("r".equals(scope) || "request".equals(scope)) {
            return req == null ? null : req.getAttribute(id);
        }
        ICustomScope custom = findCustomScope(sc, req, scope);
        return custom == null ? null : custom.getAttribute(id);
    }

    public static void setScopedObject(ServletContext sc, HttpServletRequest req, String scope, String id, Object value) {
        if (scope == null || "a".equals(scope) || "application".equals(scope)) {
            sc.setAttribute(id, value);
        } else if ("s".equals(scope) || "session".equals(scope)) {
            req.getSession().setAttribute(id, value);
        } else if ("r".equals(scope) || "request".equals(scope)) {
            req.setAttribute(id, value);
        } else {
            ICustomScope custom = findCustomScope(sc, req, scope);
            if (custom == null) {
                throw new IllegalStateException("No custom scope named " + scope);
            }
            custom.setAttribute(id, value);
        }
    }

    /** A custom scope is kept under its own name in the application, or else in the session. */
    public static ICustomScope findCustomScope(ServletContext sc, HttpServletRequest req, String scope) {
        Object o = sc == null ? null : sc.getAttribute(scope);
        if (!(o instanceof ICustomScope) && req != null && req.getSession(false) != null) {
            o = req.getSession(false).getAttribute(scope);
        }
        return o instanceof ICustomScope ? (ICustomScope) o : null;
    }
}
