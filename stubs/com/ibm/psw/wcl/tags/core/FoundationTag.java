// Stand-in for the web component library's FoundationTag: sets up the page and context the component tags work in.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IDocumentOutput;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.ISkin;
import com.ibm.psw.wcl.renderers.core.html.WclScripts;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The facade is read from wclFacadeScope/wclFacadeScopeId. The page is kept in pageScope under
 * pageName (made there the first time), so that triggers of its components find it. Components
 * whose tags sit directly in this tag's body are added to the page and written at once.
 * objectScope names the scope holding the objects (listeners, models) that tags look up.
 */
public class FoundationTag extends TagSupport implements IContainerTag {
    static final String CONTEXT_ATTRIBUTE = "com.ibm.psw.wcl.tags.renderingContext";
    private static final String SETUP_ATTRIBUTE = "com.ibm.psw.wcl.tags.setup";

    private String objectScope;
    private String pageName;
    private String pageScope;
    private String wclFacadeScope;
    private String wclFacadeScopeId;
    private WJspPage page;
    private RenderingContext rc;

    public void setObjectScope(String objectScope) {
        this.objectScope = objectScope;
    }

    public String getObjectScope() {
        return objectScope;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageScope(String pageScope) {
        this.pageScope = pageScope;
    }

    public void setWclFacadeScope(String wclFacadeScope) {
        this.wclFacadeScope = wclFacadeScope;
    }

    public void setWclFacadeScopeId(String wclFacadeScopeId) {
        this.wclFacadeScopeId = wclFacadeScopeId;
    }

    private HttpServletRequest request() {
        return (HttpServletRequest) pageContext.getRequest();
    }

    public int doStartTag() throws JspException {
        Object facade = AContext.getScopedObject(pageContext.getServletContext(), request(), wclFacadeScope,
            wclFacadeScopeId);
        if (!(facade instanceof WclFacade)) {
            throw new JspTagException("No WCL facade in scope " + wclFacadeScope + " under " + wclFacadeScopeId);
        }
        rc = (RenderingContext) request().getAttribute(CONTEXT_ATTRIBUTE);
        if (rc == null || rc.getFacade() != facade) {
            rc = ((WclFacade) facade).createRenderingContext(request(),
                (HttpServletResponse) pageContext.getResponse(), pageContext.getServletContext());
            request().setAttribute(CONTEXT_ATTRIBUTE, rc);
        }
        page = getJspPage(pageContext);
        page.removeAll();
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        page = null;
        rc = null;
        return EVAL_PAGE;
    }

    private void write(String s) throws JspException {
        try {
            pageContext.getOut().write(s);
        } catch (IOException e) {
            throw new JspTagException("Error writing page: " + e);
        }
    }

    /** The page of this JSP, kept in pageScope under pageName. */
    public WJspPage getJspPage(PageContext context) {
        if (page != null) {
            return page;
        }
        HttpServletRequest req = (HttpServletRequest) context.getRequest();
        String scope = pageScope != null ? pageScope : "s";
        String name = pageName != null ? pageName : req.getServletPath();
        Object found = AContext.getScopedObject(context.getServletContext(), req, scope, name);
        WJspPage p;
        if (found instanceof WJspPage) {
            p = (WJspPage) found;
        } else {
            p = new WJspPage(name, req.getRequestURI());
            AContext.setScopedObject(context.getServletContext(), req, scope, name, p);
        }
        p.setPageScope(scope);
        return p;
    }

    public RenderingContext getRenderingContext() {
        return rc;
    }

    /** Adds the component to the page and writes it at this point of the page. */
    public void addChildComponent(WComponent component) throws JspException {
        if (component.getParent() != page) {
            page.add(component);
        }
        writeComponent(component);
    }

    /**
     * Writes the library's script and the skin's style sheet once per request, in front of the
     * first component written.
     */
    private void writeSetup() throws JspException {
        if (request().getAttribute(SETUP_ATTRIBUTE) != null) {
            return;
        }
        request().setAttribute(SETUP_ATTRIBUTE, Boolean.TRUE);
        rc.getDocumentFactory().claimReusableKey(WclScripts.KEY);
        StringBuffer b = new StringBuffer("<script type=\"text/javascript\">").append(WclScripts.SCRIPT)
            .append("</script>");
        ISkin skin = rc.getSkin();
        if (skin != null) {
            rc.getDocumentFactory().claimReusableKey("WCL_SKIN_STYLE");
            b.append("<style type=\"text/css\">").append(skin.getStyleSheet()).append("</style>");
        }
        write(b.toString());
    }

    void writeComponent(WComponent component) throws JspException {
        writeSetup();
        try {
            IOutput out = component.getOutput(rc);
            JspWriter w = pageContext.getOut();
            if (out instanceof IDocumentOutput) {
                ((IDocumentOutput) out).serializeDocument(w);
            }
        } catch (RendererException e) {
            throw new JspTagException("Error rendering " + component.getClass().getName() + ": " + e.getMessage());
        }
    }

    /** The container of the page. */
    public WContainer getContainer() {
        return page;
    }
}
