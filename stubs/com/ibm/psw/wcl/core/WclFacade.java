// Stand-in for the web component library's WclFacade: per-session entry that finds the shared objects and handles triggers.
package com.ibm.psw.wcl.core;

import com.ibm.psw.uil.ras.IUilServiceability;
import com.ibm.psw.wcl.core.frame.FrameReloadManager;
import com.ibm.psw.wcl.core.page.IPageManager;
import com.ibm.psw.wcl.core.page.PageException;
import com.ibm.psw.wcl.core.page.PageManager;
import com.ibm.psw.wcl.core.renderer.DefaultRendererFactory;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.resource.IResourceLoaderManager;
import com.ibm.psw.wcl.core.resource.ResourceLoaderManager;
import com.ibm.psw.wcl.core.skin.DefaultSkinManager;
import com.ibm.psw.wcl.core.skin.ISkinManager;
import com.ibm.psw.wcl.core.trigger.IResult;
import com.ibm.psw.wcl.core.trigger.ITriggerManager;
import com.ibm.psw.wcl.core.trigger.RequestNotHandledException;
import com.ibm.psw.wcl.core.trigger.TriggerException;
import com.ibm.psw.wcl.core.trigger.TriggerManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Each shared object is named by a scope ("a" application, "s" session, "r" request, or the name
 * of a custom scope) and an id in it; one that is missing there is made and kept there. A trigger
 * URL is the context path, the facade's path, then "scope/page/component", with the action in the
 * parameter "wa".
 */
public class WclFacade implements Serializable {
    public static final String ACTION_PARAMETER = "wa";
    public static final String HIDDEN_PARAMETER = "wh";
    /** The action of a trigger that only renders its page again (the source of a frame). */
    public static final String RENDER_ACTION = "render";

    private final String path;
    private final String[][] objects;
    private transient Object defaultRendererFactory;
    private transient TriggerManager defaultTriggerManager;

    private static final int TRIGGER = 0, RENDERER = 1, SKIN = 2, RESOURCE = 3, PAGE = 4, RELOAD = 5, SERVICE = 6;

    public WclFacade(String path, String triggerScope, String triggerId, String rendererScope, String rendererId,
            String skinScope, String skinId, String resourceScope, String resourceId, String pageScope, String pageId,
            String reloadScope, String reloadId, String serviceScope, String serviceId) {
        this.path = path.endsWith("/") ? path : path + "/";
        this.objects = new String[][] { { triggerScope, triggerId }, { rendererScope, rendererId },
            { skinScope, skinId }, { resourceScope, resourceId }, { pageScope, pageId }, { reloadScope, reloadId },
            { serviceScope, serviceId } };
    }

    public String getPath() {
        return path;
    }

    public TriggerContext createTriggerContext(HttpServletRequest request, ServletContext servletContext) {
        return new TriggerContext(this, request, servletContext);
    }

    public RenderingContext createRenderingContext(HttpServletRequest request, HttpServletResponse response,
            ServletContext servletContext) {
        return new RenderingContext(this, request, response, servletContext);
    }

    public boolean canHandleRequest(TriggerContext tc) {
        return tc.isTrigger();
    }

    /** The serviceability interface, when one is given, traces each trigger handled. */
    public IResult handleRequest(TriggerContext tc, RenderingContext rc)
        throws TriggerException, RequestNotHandledException {
        IUilServiceability s = getServiceability(tc);
        IUilServiceability.Context ctx = new IUilServiceability.Context("WclFacade.handleRequest", 1);
        if (s != null && s.isServiceabilityActive()) {
            s.entry(ctx, tc.getRequest().getRequestURI());
        }
        try {
            IResult result = getTriggerManager(tc).handleRequest(tc, rc);
            if (s != null && s.isServiceabilityActive()) {
                s.exit(ctx, result.isResponseHandled());
            }
            return result;
        } catch (TriggerException e) {
            if (s != null && s.isServiceabilityActive()) {
                s.exception(ctx, e);
            }
            throw e;
        }
    }

    private Object lookup(AContext context, int kind) {
        String[] named = objects[kind];
        if (named[1] == null) {
            return null;
        }
        try {
            return context.getScopedObject(named[0], named[1]);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void keep(AContext context, int kind, Object value) {
        String[] named = objects[kind];
        if (named[1] != null) {
            try {
                context.setScopedObject(named[0], named[1], value);
            } catch (RuntimeException e) {
                // not kept: made again next time
            }
        }
    }

    public ITriggerManager getTriggerManager(AContext context) {
        Object tm = lookup(context, TRIGGER);
        if (tm instanceof ITriggerManager) {
            return (ITriggerManager) tm;
        }
        if (defaultTriggerManager == null) {
            defaultTriggerManager = new TriggerManager();
        }
        keep(context, TRIGGER, defaultTriggerManager);
        return defaultTriggerManager;
    }

    public IRendererFactory getRendererFactory(AContext context) throws RendererException {
        Object rf = lookup(context, RENDERER);
        if (rf instanceof IRendererFactory) {
            return (IRendererFactory) rf;
        }
        if (defaultRendererFactory == null) {
            defaultRendererFactory = new DefaultRendererFactory();
        }
        return (IRendererFactory) defaultRendererFactory;
    }

    public ISkinManager getSkinManager(AContext context) {
        Object sm = lookup(context, SKIN);
        if (sm instanceof ISkinManager) {
            return (ISkinManager) sm;
        }
        sm = new DefaultSkinManager();
        keep(context, SKIN, sm);
        return (ISkinManager) sm;
    }

    public IResourceLoaderManager getResourceLoaderManager(AContext context) {
        Object rlm = lookup(context, RESOURCE);
        if (rlm instanceof IResourceLoaderManager) {
            return (IResourceLoaderManager) rlm;
        }
        rlm = new ResourceLoaderManager("/wclres");
        keep(context, RESOURCE, rlm);
        return (IResourceLoaderManager) rlm;
    }

    public IPageManager getPageManager(AContext context) {
        Object pm = lookup(context, PAGE);
        if (pm instanceof IPageManager) {
            return (IPageManager) pm;
        }
        pm = new PageManager("s", false, false);
        keep(context, PAGE, pm);
        return (IPageManager) pm;
    }

    public FrameReloadManager getFrameReloadManager(AContext context) {
        Object frm = lookup(context, RELOAD);
        if (frm instanceof FrameReloadManager) {
            return (FrameReloadManager) frm;
        }
        frm = context.getScopedObject("s", FrameReloadManager.class.getName());
        if (!(frm instanceof FrameReloadManager)) {
            frm = new FrameReloadManager();
            context.setScopedObject("s", FrameReloadManager.class.getName(), frm);
        }
        keep(context, RELOAD, frm);
        return (FrameReloadManager) frm;
    }

    public IUilServiceability getServiceability(AContext context) {
        Object s = lookup(context, SERVICE);
        return s instanceof IUilServiceability ? (IUilServiceability) s : null;
    }

    /** Keeps every page rendered in this pass, so that its triggers can reach it later. */
    public void saveAllPages(RenderingContext rc) throws PageException {
        IPageManager pm = getPageManager(rc);
        for (Iterator i = rc.getRenderedPages().iterator(); i.hasNext();) {
            pm.savePage(rc, (AWPage) i.next());
        }
    }

    public void destroy() {
        defaultTriggerManager = null;
        defaultRendererFactory = null;
    }

    /** Builds a trigger URL for the component; without a page it cannot be reached and is "#". */
    public String createTriggerURL(RenderingContext rc, WComponent component, Properties parameters) {
        AWPage page = component.getPage();
        if (page == null) {
            return "#";
        }
        if (page.getPageScope() == null) {
            page.setPageScope(getPageManager(rc).getScope());
        }
        StringBuffer b = new StringBuffer(rc.getContextPath()).append(path);
        b.append(encodeSegment(page.getPageScope())).append('/');
        b.append(encodeSegment(page.getPageName())).append('/');
        b.append(component.getUniqueId());
        if (parameters != null && !parameters.isEmpty()) {
            char sep = '?';
            for (Enumeration e = parameters.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                b.append(sep).append(urlEncode(name)).append('=').append(urlEncode(parameters.getProperty(name)));
                sep = '&';
            }
        }
        return b.toString();
    }

    /** Returns scope, page name and component id of a trigger request, or null for another request. */
    public String[] parseTriggerPath(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        String p = request.getServletPath();
        if (request.getPathInfo() != null) {
            p = p + request.getPathInfo();
        }
        if (p == null || !p.startsWith(path)) {
            return null;
        }
        String[] parts = p.substring(path.length()).split("/");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new String[] { decodeSegment(parts[0]), decodeSegment(parts[1]), parts[2] };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String urlEncode(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Letters, digits, "." and "-" stay; any other character becomes "_" and four hex digits. */
    static String encodeSegment(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-') {
                b.append(c);
            } else {
                String hex = Integer.toHexString(c);
                b.append('_').append("0000".substring(hex.length())).append(hex);
            }
        }
        return b.toString();
    }

    static String decodeSegment(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '_' && i + 5 <= s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
