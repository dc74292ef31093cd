/*
 * Renders a two-row table around the tag body. doStartTag writes the table, a title cell and the
 * opening of a body cell, then returns EVAL_BODY_INCLUDE so the container writes the body inside
 * that cell; doEndTag closes the cell, row and table. The title and width setters must have run
 * before doStartTag, because it reads both fields.
 */
package com.ibm.hwmca.fw.servlet.tags.hmc;

import com.ibm.hwmca.fw.util.Trace;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * custom tag handler that renders a titled area
 */
public class HMCTitledAreaHandler extends TagSupport
{
    // trace masks
    private static final String TRACE_MASKT = "XTGHTATT";
    private static final String TRACE_MASKF = "XTGHTATF";

    // TLD attributes
    private Object title;
    private Object width;

    /**
     * called at start of tag
     */
    public int doStartTag() throws JspException
    {
        Trace.trace(TRACE_MASKT, ">> doStartTag()");

        // A missing width falls back to "auto"; any other object is used in its string form, so an
        // Integer 300 becomes "300" and is written as "width:300" with no unit added.
        width = width==null ? "auto" : width.toString();

        StringBuffer sb = new StringBuffer();
            sb.append("<table cellpadding='4' cellspacing='0' ");
            sb.append("class=\"titledAreaTable\" style=\"width:");
            sb.append(width);
            sb.append("\"><tr><td class=\"titledAreaTitle\">");

        // The title's toString() text is written into the title cell unchanged.
        sb.append(title.toString());
        sb.append("</td></tr><tr><td class=\"titledAreaChild\">");

        Trace.trace(TRACE_MASKF, "writing ... " + sb.toString());
        try
        {
            pageContext.getOut().write(sb.toString());
        }
        catch(Exception e)
        {
            // Any failure while writing, including IOException, is wrapped in a JspException.
            throw new JspException(e);  
        }

        Trace.trace(TRACE_MASKT, "<< doStartTag()");

        return Tag.EVAL_BODY_INCLUDE;  
    }

    /**
     * called at end of tag
     */
    public int doEndTag() throws JspException
    {
        Trace.trace(TRACE_MASKT, ">> doEndTag()");

        StringBuffer sb = new StringBuffer();
        // Closes the cell, row and table that doStartTag left open, so the two methods must always
        // run as a pair.
        sb.append("</td></tr></table>"); 

        Trace.trace(TRACE_MASKF, "writing ... " + sb.toString());
        try
        {
            pageContext.getOut().write(sb.toString());
        }
        catch(Exception e)
        {
            throw new JspException(e);  
        }

        Trace.trace(TRACE_MASKT, "<< doEndTag()");

        return Tag.EVAL_PAGE;
    }

    /**
     * accessor method
     */
    public void setTitle(Object title)
    {
        this.title = title;
    }

    /**
     * accessor method
     */
    public void setWidth(Object width)
    {
        this.width = width;
    }
}
