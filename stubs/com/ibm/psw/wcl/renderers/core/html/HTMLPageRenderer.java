// Stand-in for the web component library's page renderer: whole HTML documents, framesets and frames.
package com.ibm.psw.wcl.renderers.core.html;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.frame.WFrame;
import com.ibm.psw.wcl.core.layout.WFramesetLayout;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLFragmentOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLWriter;
import com.ibm.psw.wcl.core.skin.ISkin;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLStyleElement;

/**
 * A page becomes a document with the skin's style sheet and the client script in its head; a page
 * whose first child is a frameset becomes a frameset document. A frame showing a page points at a
 * trigger that renders that page; the page is kept for it with the pass's pages.
 */
public class HTMLPageRenderer extends HTMLContainerRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (renderObject instanceof WPage) {
            return renderPage(rc, (WPage) renderObject);
        }
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (renderObject instanceof WFramesetLayout) {
            doc.appendToContentFragment(renderFrameset(rc, doc, (WFramesetLayout) renderObject));
        } else if (renderObject instanceof WFrame) {
            doc.appendToContentFragment(renderFrame(rc, doc, (WFrame) renderObject));
        } else {
            return super.render(rc, renderObject);
        }
        return doc.createOutput(rc);
    }

    private IOutput renderPage(RenderingContext rc, WPage page) throws RendererException {
        if (page.getPageScope() == null) {
            page.setPageScope(rc.getFacade().getPageManager(rc).getScope());
        }
        rc.pageRendered(page);
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (rc.getRequest() != null && rc.getFacade().parseTriggerPath(rc.getRequest()) == null) {
            String uri = rc.getRequest().getRequestURI();
            page.setBaseURL(uri.substring(0, uri.lastIndexOf('/') + 1));
        }
        if (page.getBaseURL() != null) {
            HTMLElement base = doc.createElement("BASE");
            base.setAttribute("href", page.getBaseURL());
            doc.appendToHeadFragment(base);
        }
        renderClientScript(doc);
        ISkin skin = rc.getSkin();
        if (skin != null) {
            HTMLStyleElement style = doc.createSTYLEElement();
            style.setType("text/css");
            style.appendChild(doc.createTextNode(skin.getStyleSheet()));
            doc.appendToHeadFragment(style);
            doc.makeElementReusable(style, "WCL_SKIN_STYLE");
        }
        boolean frameset = page.getChildComponentCount() > 0 && page.getChildComponent(0) instanceof WFramesetLayout;
        HTMLElement body;
        if (frameset) {
            body = null;
            renderChildren(rc, page, doc.getContentFragment(), doc);
        } else {
            body = doc.createElement("BODY");
            renderCssStyles(rc, page, body, "page1");
            renderBody(rc, page, body, doc);
            String reload = rc.getFrameReloadManager().getReloadScript(page);
            if (reload.length() > 0) {
                HTMLScriptElement script = doc.createSCRIPTElement();
                script.setType("text/javascript");
                script.appendChild(doc.createTextNode(reload));
                body.appendChild(script);
            }
            doc.appendToContentFragment(body);
        }
        return new PageOutput(page.getTitle(), doc.getHeadFragment(), doc.getContentFragment());
    }

    /** Writes the content of a page's body. */
    protected void renderBody(RenderingContext rc, WPage page, HTMLElement body, HTMLDocumentFragmentWrapper doc)
        throws RendererException {
        renderChildren(rc, page, body, doc);
    }

    private Element renderFrameset(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WFramesetLayout fs)
        throws RendererException {
        Element e = doc.getDocument().createElement("FRAMESET");
        e.setAttribute("id", fs.getID());
        if (fs.getRows().length > 0) {
            e.setAttribute("rows", join(fs.getRows()));
        }
        if (fs.getColumns().length > 0) {
            e.setAttribute("cols", join(fs.getColumns()));
        }
        if (fs.getFrameBorder() != null) {
            e.setAttribute("frameborder", fs.getFrameBorder());
            e.setAttribute("border", fs.getFrameBorder());
        }
        renderChildren(rc, fs, e, doc);
        return e;
    }

    private static String join(String[] parts) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            b.append(i > 0 ? "," : "").append(parts[i]);
        }
        return b.toString();
    }

    private Element renderFrame(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WFrame frame) {
        Element e = doc.getDocument().createElement("FRAME");
        String src;
        WPage page = frame.getFramePage();
        if (page != null) {
            page.setPageScope(page.getPageScope() != null ? page.getPageScope()
                : rc.getFacade().getPageManager(rc).getScope());
            rc.pageRendered(page);
            java.util.Properties p = new java.util.Properties();
            p.setProperty(WclFacade.ACTION_PARAMETER, WclFacade.RENDER_ACTION);
            src = rc.getTriggerFactory().createTriggerURL(page, p);
            frame.setRenderedURL(src);
        } else {
            src = frame.getURL() == null ? "about:blank" : frame.getURL();
            frame.setRenderedURL(absolute(rc, src));
        }
        e.setAttribute("src", src);
        e.setAttribute("name", frame.getName());
        e.setAttribute("id", frame.getID());
        if (frame.getTitle() != null) {
            e.setAttribute("title", frame.getTitle());
        }
        if (!frame.isBorderShown()) {
            e.setAttribute("frameborder", "0");
        }
        if (!frame.isResizable()) {
            e.setAttribute("noresize", "noresize");
        }
        e.setAttribute("scrolling", frame.isScrollable() ? "auto" : "no");
        return e;
    }

    /** A URL relative to the request that renders the frameset, made absolute. */
    private static String absolute(RenderingContext rc, String url) {
        if (url.startsWith("/") || url.indexOf(':') > 0 || rc.getRequest() == null) {
            return url;
        }
        String base = rc.getRequest().getRequestURI();
        return base.substring(0, base.lastIndexOf('/') + 1) + url;
    }

    /** A whole page: its head parts and its body (or frameset). */
    private static class PageOutput extends HTMLFragmentOutput {
        private final String title;
        private final DocumentFragment head;
        private final DocumentFragment content;

        PageOutput(String title, DocumentFragment head, DocumentFragment content) {
            super(content, head);
            this.title = title;
            this.head = head;
            this.content = content;
        }

        public void serializeDocument(Writer w) throws RendererException {
            try {
                w.write("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
                if (title != null) {
                    w.write("<title>" + HTMLWriter.escape(title, false) + "</title>");
                }
                HTMLWriter.write(head, w);
                w.write("</head>");
                HTMLWriter.write(content, w);
                w.write("</html>");
                w.flush();
            } catch (IOException e) {
                throw new RendererException("Error writing page", e);
            }
        }
    }
}
