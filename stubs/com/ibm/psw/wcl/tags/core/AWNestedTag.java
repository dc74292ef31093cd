// Stand-in for the web component library's nested tag base: a tag acting on the component of its enclosing tag.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.WComponent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class AWNestedTag extends TagSupport {
    protected String objectScope;
    protected String objectScopeId;

    public void setObjectScope(String objectScope) {
        this.objectScope = objectScope;
    }

    public void setObjectScopeId(String objectScopeId) {
        this.objectScopeId = objectScopeId;
    }

    /** The component of the nearest enclosing component tag. */
    protected WComponent enclosingComponent() throws JspException {
        AWComponentTag tag = (AWComponentTag) findAncestorWithClass(this, AWComponentTag.class);
        if (tag == null || tag.getComponent() == null) {
            throw new JspTagException("This tag must be nested inside a component tag");
        }
        return tag.getComponent();
    }

    /** The object under objectScopeId in objectScope, or the foundation's object scope. */
    protected Object scopedObject() {
        String scope = objectScope;
        if (scope == null) {
            FoundationTag f = (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
            scope = f == null ? "s" : f.getObjectScope();
        }
        return AContext.getScopedObject(pageContext.getServletContext(), (HttpServletRequest) pageContext.getRequest(),
            scope, objectScopeId);
    }

    public int doStartTag() throws JspException {
        act();
        return SKIP_BODY;
    }

    protected abstract void act() throws JspException;

    public void release() {
        objectScope = null;
        objectScopeId = null;
        super.release();
    }
}
