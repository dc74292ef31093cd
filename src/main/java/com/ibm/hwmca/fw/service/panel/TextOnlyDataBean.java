package com.ibm.hwmca.fw.service.panel;

/**
 * A step of a service procedure that shows a text, with the buttons Previous, Next, Cancel and
 * Help.
 */
public class TextOnlyDataBean extends CommonDataBean
{
	protected String m_strText = "";

	public String getTemplateName() { return "CommonTextOnly"; }

	public void setText( String s )
	{
		m_strText = s;
	}

	public String getText()
	{
		return m_strText;
	}
}
