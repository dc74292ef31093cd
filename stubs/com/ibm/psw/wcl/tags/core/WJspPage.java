// Stand-in for the web component library's WJspPage: the page of a JSP, keeping its components by object scope id.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.HashMap;
import java.util.Map;

public class WJspPage extends AWPage implements ICustomScope {
    private final Map attributes = new HashMap();
    private String url;

    public WJspPage(String pageName, String url) {
        super(pageName);
        this.url = url;
    }

    /** The URL of the JSP page that builds this page. */
    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getScopeName() {
        return getPageName();
    }

    public synchronized Object getAttribute(String name) {
        return attributes.get(name);
    }

    public synchronized void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** A page has no markup attributes; this keeps the value in the page's scope. */
    public void setAttribute(String name, String value) {
        setAttribute(name, (Object) value);
    }

    public synchronized void removeAttribute(String name) {
        attributes.remove(name);
    }
}
