// Stand-in for the web component library's RenderingContext: one rendering pass (response, skin, renderers, document).
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.frame.FrameReloadManager;
import com.ibm.psw.wcl.core.renderer.IRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.skin.ISkin;
import com.ibm.psw.wcl.core.trigger.TriggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RenderingContext extends AContext {
    private final transient HttpServletResponse response;
    private RendererInfo rendererInfo = RendererInfo.HTML_ALL;
    private transient DocumentFactory documentFactory;
    private final transient List renderedPages = new ArrayList();

    public RenderingContext(WclFacade facade, HttpServletRequest request, HttpServletResponse response,
            ServletContext servletContext) {
        super(facade, request, servletContext);
        this.response = response;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public RendererInfo getRendererInfo() {
        return rendererInfo;
    }

    public void setRendererInfo(RendererInfo rendererInfo) {
        this.rendererInfo = rendererInfo;
    }

    /** One HTML document per rendering pass; every fragment of the pass is built in it. */
    public DocumentFactory getDocumentFactory() {
        if (documentFactory == null) {
            documentFactory = new DocumentFactory(this);
        }
        return documentFactory;
    }

    public ISkin getSkin() {
        return facade == null ? null : facade.getSkinManager(this).getCurrentSkin();
    }

    public IRenderer getRenderer(Object component) throws RendererException {
        return facade.getRendererFactory(this).getRenderer(rendererInfo, component.getClass());
    }

    /** The URL at which the resource loader serves a library resource. */
    public String getResourceURL(String resource) {
        return getContextPath() + facade.getResourceLoaderManager(this).getPath() + "/" + resource;
    }

    /** Names written into the markup are used as given. */
    public String encodeName(String name) {
        return name;
    }

    public TriggerFactory getTriggerFactory() {
        return new TriggerFactory(this);
    }

    public FrameReloadManager getFrameReloadManager() {
        return facade.getFrameReloadManager(this);
    }

    /** Pages rendered in this pass, which saveAllPages keeps for later triggers. */
    public void pageRendered(AWPage page) {
        if (!renderedPages.contains(page)) {
            renderedPages.add(page);
        }
    }

    public List getRenderedPages() {
        return renderedPages;
    }
}
