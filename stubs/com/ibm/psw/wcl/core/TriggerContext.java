// Stand-in for the web component library's TriggerContext: one request aimed at a component (page, component, action).
package com.ibm.psw.wcl.core;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class TriggerContext extends AContext {
    private final String pageScope;
    private final String pageName;
    private final String componentId;
    private String redirectPath;
    private boolean redirectExternal;

    public TriggerContext(WclFacade facade, HttpServletRequest request, ServletContext servletContext) {
        super(facade, request, servletContext);
        String[] parts = facade == null ? null : facade.parseTriggerPath(request);
        pageScope = parts == null ? null : parts[0];
        pageName = parts == null ? null : parts[1];
        componentId = parts == null ? null : parts[2];
    }

    /** True when the request's path names a trigger of the facade that made this context. */
    public boolean isTrigger() {
        return componentId != null;
    }

    public String getPageScope() {
        return pageScope;
    }

    public String getPageName() {
        return pageName;
    }

    public String getComponentId() {
        return componentId;
    }

    /** The action the trigger carries for its component. */
    public String getAction() {
        return getParameter(WclFacade.ACTION_PARAMETER);
    }

    /** Asks for the browser to be sent to the path once the trigger has been handled. */
    public void setRedirectPath(String path, boolean isExternal) {
        this.redirectPath = path;
        this.redirectExternal = isExternal;
    }

    public String getRedirectPath() {
        return redirectPath;
    }

    public boolean isRedirectExternal() {
        return redirectExternal;
    }
}
