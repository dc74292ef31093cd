package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.HashMap;
import java.util.Map;

/**
 * A web component scope of the console: the attributes that the web components of one
 * HMCSession, or of one panel model, keep between requests. Its name is the key under which its
 * owner publishes it as a servlet context attribute, so that the components find it by that
 * name. A scope made for a panel model carries that model as its attachment.
 */
public class HMCCustomScope implements ICustomScope
{
    private static long scopeSequence = 0;

    private final String scopeName;

    private final Object attachment;

    private final Map attributes = new HashMap();

    /**
     * A scope of the given name, with no attachment.
     */
    public HMCCustomScope(String scopeName) {
        this.scopeName = scopeName;
        this.attachment = null;
    }

    /**
     * A scope of a new unique name for the given panel model.
     */
    public HMCCustomScope(PanelModel panelModel) {
        this.scopeName = nextName();
        this.attachment = panelModel;
    }

    private static synchronized String nextName() {
        return "util.pmodscope." + (++scopeSequence);
    }

    public String getScopeName() {
        return scopeName;
    }

    public Object getAttachment() {
        return attachment;
    }

    public synchronized Object getAttribute(String name) {
        return attributes.get(name);
    }

    public synchronized void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public synchronized void removeAttribute(String name) {
        attributes.remove(name);
    }

    /**
     * Drops every attribute of the scope.
     */
    public synchronized void destroy() {
        attributes.clear();
    }
}
