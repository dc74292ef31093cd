// Stand-in for the web component library's container tag base: the body's markup and components become children.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.markup.WMarkup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * A nested component leaves a mark in the body where its tag ended; at the end the body is cut at
 * the marks into markup and components, which become the container's children in that order.
 */
public abstract class AWContainerTag extends AWComponentTag implements IContainerTag {
    private static final String MARK = "<!--wcl:";
    private static final String END = "-->";

    private final Map nested = new HashMap();

    protected boolean isContainerTag() {
        return true;
    }

    public void addChildComponent(WComponent child) throws JspException {
        nested.put(child.getUniqueId(), child);
        try {
            pageContext.getOut().write(MARK + child.getUniqueId() + END);
        } catch (IOException e) {
            throw new JspTagException("Error writing page: " + e);
        }
    }

    /** The body cut into markup (WMarkup) and the nested components, in order. */
    protected List bodyParts() {
        List parts = new ArrayList();
        String body = bodyContent == null ? "" : bodyContent.getString();
        int at = 0;
        while (true) {
            int mark = body.indexOf(MARK, at);
            int end = mark < 0 ? -1 : body.indexOf(END, mark);
            String text = body.substring(at, mark < 0 || end < 0 ? body.length() : mark);
            if (text.trim().length() > 0) {
                parts.add(new WMarkup(text));
            }
            if (mark < 0 || end < 0) {
                break;
            }
            WComponent child = (WComponent) nested.get(body.substring(mark + MARK.length(), end));
            if (child != null) {
                parts.add(child);
            }
            at = end + END.length();
        }
        return parts;
    }

    /** Replaces the container's children with the parts of the body. */
    protected void endBody() throws JspException {
        WContainer container = (WContainer) component;
        container.removeAll();
        List parts = bodyParts();
        for (int i = 0; i < parts.size(); i++) {
            container.add((WComponent) parts.get(i));
        }
    }

    protected void reset() {
        nested.clear();
        super.reset();
    }
}
