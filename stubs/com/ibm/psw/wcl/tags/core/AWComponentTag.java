// Stand-in for the web component library's component tag base: makes or finds a component and places it.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * A component lives in the page (the WJspPage) under its objectScopeId; an object of the right
 * kind that the application put under that id in the object scope is taken over. A new component
 * gets the tag's attributes and its tag's body runs (nested listener and attribute tags);
 * a component found again keeps its state and skips the body. At its end the component goes to
 * the nearest container tag (or the foundation, which writes it at once).
 */
public abstract class AWComponentTag extends BodyTagSupport {
    protected final Map attributes = new HashMap();
    protected boolean isCreationTime;
    protected WComponent component;

    public void setObjectScopeId(String value) {
        attributes.put("objectScopeId", value);
    }

    public void setObjectScope(String value) {
        attributes.put("objectScope", value);
    }

    public void setId(String value) {
        attributes.put("id", value);
    }

    public void setName(String value) {
        attributes.put("name", value);
    }

    public void setIsVisible(String value) {
        attributes.put("isVisible", value);
    }

    public void setIsEnabled(String value) {
        attributes.put("isEnabled", value);
    }

    public void setIsReadOnly(String value) {
        attributes.put("isReadOnly", value);
    }

    public void setIsHidden(String value) {
        attributes.put("isHidden", value);
    }

    public void setFdaTitle(String value) {
        attributes.put("fdaTitle", value);
    }

    public void setFdaText(String value) {
        attributes.put("fdaText", value);
    }

    public void setTabIndex(String value) {
        attributes.put("tabIndex", value);
    }

    public void setLabel(String value) {
        attributes.put("label", value);
    }

    public void setLabelPosition(String value) {
        attributes.put("labelPosition", value);
    }

    public void setTitle(String value) {
        attributes.put("title", value);
    }

    public void setAltText(String value) {
        attributes.put("altText", value);
    }

    public void setText(String value) {
        attributes.put("text", value);
    }

    public void setValue(String value) {
        attributes.put("value", value);
    }

    public void setSize(String value) {
        attributes.put("size", value);
    }

    public void setMaxLength(String value) {
        attributes.put("maxLength", value);
    }

    public void setAlign(String value) {
        attributes.put("align", value);
    }

    public void setWidth(String value) {
        attributes.put("width", value);
    }

    public void setHeight(String value) {
        attributes.put("height", value);
    }

    public void setDescription(String value) {
        attributes.put("description", value);
    }

    public void setFeatures(String value) {
        attributes.put("features", value);
    }

    public void setUrl(String value) {
        attributes.put("url", value);
    }

    public void setIsPassword(String value) {
        attributes.put("isPassword", value);
    }

    public void setRows(String value) {
        attributes.put("rows", value);
    }

    public void setColumns(String value) {
        attributes.put("columns", value);
    }

    public void setWrap(String value) {
        attributes.put("wrap", value);
    }

    public void setIsChecked(String value) {
        attributes.put("isChecked", value);
    }

    public void setListModelScope(String value) {
        attributes.put("listModelScope", value);
    }

    public void setListModelScopeId(String value) {
        attributes.put("listModelScopeId", value);
    }

    public void setIsEditable(String value) {
        attributes.put("isEditable", value);
    }

    public void setIsMultiple(String value) {
        attributes.put("isMultiple", value);
    }

    public void setSelectedIndex(String value) {
        attributes.put("selectedIndex", value);
    }

    public void setTextEntrySize(String value) {
        attributes.put("textEntrySize", value);
    }

    public void setTextEntryMaxLength(String value) {
        attributes.put("textEntryMaxLength", value);
    }

    public void setTextEntryLabel(String value) {
        attributes.put("textEntryLabel", value);
    }

    public void setAddOptionText(String value) {
        attributes.put("addOptionText", value);
    }

    public void setInitialEntryFieldText(String value) {
        attributes.put("initialEntryFieldText", value);
    }

    public void setVisibleRows(String value) {
        attributes.put("visibleRows", value);
    }

    public void setSelectedDate(String value) {
        attributes.put("selectedDate", value);
    }

    public void setDateFormatPattern(String value) {
        attributes.put("dateFormatPattern", value);
    }

    public void setFirstSelectableDate(String value) {
        attributes.put("firstSelectableDate", value);
    }

    public void setLastSelectableDate(String value) {
        attributes.put("lastSelectableDate", value);
    }

    public void setCurrentTime(String value) {
        attributes.put("currentTime", value);
    }

    public void setTimeFormatPattern(String value) {
        attributes.put("timeFormatPattern", value);
    }

    public void setTableModelScope(String value) {
        attributes.put("tableModelScope", value);
    }

    public void setTableModelScopeId(String value) {
        attributes.put("tableModelScopeId", value);
    }

    public void setSelectionMode(String value) {
        attributes.put("selectionMode", value);
    }

    public void setRowsPerViewport(String value) {
        attributes.put("rowsPerViewport", value);
    }

    public void setTreeModelScope(String value) {
        attributes.put("treeModelScope", value);
    }

    public void setTreeModelScopeId(String value) {
        attributes.put("treeModelScopeId", value);
    }

    public void setIsRootVisible(String value) {
        attributes.put("isRootVisible", value);
    }

    public void setTabText(String value) {
        attributes.put("tabText", value);
    }

    public void setIsFirstPage(String value) {
        attributes.put("isFirstPage", value);
    }

    public void setAccessKey(String value) {
        attributes.put("accessKey", value);
    }

    public void setMenuModelScope(String value) {
        attributes.put("menuModelScope", value);
    }

    public void setMenuModelScopeId(String value) {
        attributes.put("menuModelScopeId", value);
    }

    public void setActionValue(String value) {
        attributes.put("actionValue", value);
    }

    public void setMethod(String value) {
        attributes.put("method", value);
    }

    public void setTarget(String value) {
        attributes.put("target", value);
    }

    /** The component this tag makes. */
    protected abstract WComponent createComponent() throws JspException;

    /** True for a kind of component the application may have made beforehand. */
    protected boolean accepts(Object existing) {
        return false;
    }

    public WComponent getComponent() {
        return component;
    }

    protected String attr(String name) {
        return (String) attributes.get(name);
    }

    protected boolean flag(String name, boolean otherwise) {
        String v = attr(name);
        return v == null ? otherwise : "true".equalsIgnoreCase(v.trim());
    }

    protected int number(String name, int otherwise) throws JspException {
        String v = attr(name);
        if (v == null || v.trim().length() == 0) {
            return otherwise;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new JspTagException("Attribute " + name + " is not a number: " + v);
        }
    }

    public FoundationTag getFoundationTag() {
        return (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
    }

    /** Reads an object from a scope; without a scope name, from the foundation's object scope. */
    protected Object lookup(String scope, String id) {
        if (scope == null) {
            FoundationTag f = getFoundationTag();
            scope = f == null ? "s" : f.getObjectScope();
        }
        return AContext.getScopedObject(pageContext.getServletContext(), (HttpServletRequest) pageContext.getRequest(),
            scope, id);
    }

    private WJspPage page() {
        FoundationTag f = getFoundationTag();
        return f == null ? null : f.getJspPage(pageContext);
    }

    public WComponent getComponentFromObjectScope() {
        String id = attr("objectScopeId");
        WJspPage page = page();
        if (id == null || page == null) {
            return null;
        }
        Object found = page.getAttribute(id);
        if (found == null) {
            Object made = lookup(attr("objectScope"), id);
            if (accepts(made)) {
                found = made;
                page.setAttribute(id, made);
            }
        }
        return found instanceof WComponent ? (WComponent) found : null;
    }

    public void putComponentInObjectScope(WComponent c) {
        String id = attr("objectScopeId");
        WJspPage page = page();
        if (id != null && page != null) {
            page.setAttribute(id, c);
        }
    }

    /** Hands the component to the nearest container tag; false when there is none. */
    public boolean addComponentToContainer(WComponent c) throws JspException {
        for (Tag t = getParent(); t != null; t = t.getParent()) {
            if (t instanceof IContainerTag) {
                ((IContainerTag) t).addChildComponent(c);
                return true;
            }
        }
        return false;
    }

    /** Sets the attributes every component has. */
    protected void setWComponentAttributes(WComponent c) throws JspException {
        if (attr("id") != null) {
            c.setID(attr("id"));
        }
        if (attr("name") != null) {
            c.setName(attr("name"));
        }
        c.setVisible(flag("isVisible", true));
        c.setEnabled(flag("isEnabled", true));
    }

    public void setAWInputComponentAttributes(AWInputComponent c) throws JspException {
        setWComponentAttributes(c);
        c.setReadOnly(flag("isReadOnly", c.isReadOnly()));
        c.setHidden(flag("isHidden", c.isHidden()));
        if (attr("fdaTitle") != null) {
            c.setFDATitle(attr("fdaTitle"));
        }
        if (attr("fdaText") != null) {
            c.setFDAText(attr("fdaText"));
        }
        c.setTabIndex(number("tabIndex", c.getTabIndex()));
        if (attr("label") != null) {
            c.setLabel(attr("label"));
        }
        if (attr("labelPosition") != null) {
            c.setLabelPosition("above".equalsIgnoreCase(attr("labelPosition")) || "1".equals(attr("labelPosition"))
                ? AWInputComponent.LABEL_ABOVE : AWInputComponent.LABEL_BESIDE);
        }
    }

    /** Sets the attributes particular to the component. */
    protected void setComponentAttributes(WComponent c) throws JspException {
        if (c instanceof AWInputComponent) {
            setAWInputComponentAttributes((AWInputComponent) c);
        } else {
            setWComponentAttributes(c);
        }
    }

    /** True for tags whose body holds nested components (run on every rendering). */
    protected boolean isContainerTag() {
        return false;
    }

    public int doStartTag() throws JspException {
        if (getFoundationTag() == null) {
            throw new JspTagException("A component tag must be nested inside a Foundation tag");
        }
        component = getComponentFromObjectScope();
        if (component == null) {
            component = createComponent();
            isCreationTime = true;
            setComponentAttributes(component);
            putComponentInObjectScope(component);
            return EVAL_BODY_BUFFERED;
        }
        isCreationTime = false;
        return isContainerTag() ? EVAL_BODY_BUFFERED : SKIP_BODY;
    }

    public int doAfterBody() throws JspException {
        return SKIP_BODY;
    }

    /** Called at the end, before the component is placed (containers rebuild their children here). */
    protected void endBody() throws JspException {
    }

    public int doEndTag() throws JspException {
        endBody();
        boolean placed = addComponentToContainer(component);
        reset();
        if (!placed) {
            throw new JspTagException("A component tag must be nested inside a container tag or a Foundation tag");
        }
        return EVAL_PAGE;
    }

    protected void reset() {
        attributes.clear();
        component = null;
        isCreationTime = false;
        bodyContent = null;
    }

    public void release() {
        reset();
        super.release();
    }
}
