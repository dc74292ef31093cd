/*
 * Wraps the tag body in a div that scrolls when its content overflows a given width and height.
 * The container calls each setter with a tag attribute; each setter rejects a null or empty value
 * and stores the rest. doStartTag builds the opening div from those fields and lets the body be
 * included, and doEndTag closes the div. Write errors in both methods are rethrown unchecked.
 */
package com.ibm.hwmca.fw.servlet.tags.hmc;

import com.ibm.hwmca.fw.util.Trace;

import javax.servlet.jsp.tagext.TagSupport;

public class ScrollpaneHandler extends TagSupport
{
	private static final String TRACE_MASK  = "XTAGSPH";
	private static final String TRACE_MASKD = "XTAGSPHD";
	private static final String TRACE_MASKF = "XTAGSPHF";
	private static final String TRACE_MASKT = "XTAGSPHT";

	private boolean border;
	private String width;
	private String height;
	private String id;
	
	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag ()
	{
		try
		{
			StringBuffer divString = new StringBuffer();
			divString.append("<div");
			if (id != null)
			{
				// The id attribute is written only when setId stored a value.
				divString.append(" id=\"" + id + "\"");
			}
			divString.append(" style=\"overflow:auto;");
			// Width and height are inserted unchanged; a field that was never set is appended as
			// the text "null".
			divString.append("width:" + width + ";");
			divString.append("height:" + height + ";");
			if (border)
			{
				// A groove border is added only when border is true.
				divString.append("border-style:groove;");
			}
			divString.append("\"");
			divString.append(">");
			pageContext.getOut().print(divString.toString());
		}
		catch (Exception e)
		{
			// doStartTag declares no checked exception, so failures are wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}

		return EVAL_BODY_INCLUDE;		

	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag ()
	{
		try
		{
			pageContext.getOut().print("</div>");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}

		return EVAL_PAGE;		
	}


	
	public void setWidth (String width)
	{
		Trace.trace(TRACE_MASKT,"-> setWidth(" + width + ")");
		// A null or empty value throws before the field is assigned, so the field keeps its
		// earlier value.
		if (width == null || width.equals(""))
		{
			throw new IllegalArgumentException ("width argument must be non-null & non-empty");
		}

		this.width = width;

		Trace.trace(TRACE_MASKT,"<- setWidth(" + width + ")");
	}

	public void setHeight (String height)
	{
		Trace.trace(TRACE_MASKT,"-> setHeight(" + height + ")");

		if (height == null || height.equals(""))
		{
			throw new IllegalArgumentException ("height argument must be non-null & non-empty");
		}

		this.height = height;

		Trace.trace(TRACE_MASKT,"<- setHeight(" + height + ")");
	}

	public void setBorder (String borderString)
	{
		Trace.trace(TRACE_MASKT,"-> setBorder(" + borderString + ")");

		if (borderString == null || borderString.equals(""))
		{
			throw new IllegalArgumentException ("borderString argument must be non-null & non-empty");
		}

		
		// Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" turns the
		// border off.
		this.border = Boolean.valueOf(borderString).booleanValue();

		Trace.trace(TRACE_MASKT,"<- setBorder(" + borderString + ")");
	}

	public void setId (String id)
	{
		Trace.trace(TRACE_MASKT,"-> setId(" + id + ")");

		if (id == null || id.equals(""))
		{
			throw new IllegalArgumentException ("id argument must be non-null & non-empty");
		}

		this.id = id;

		Trace.trace(TRACE_MASKT,"<- setId(" + id + ")");
	}
}
