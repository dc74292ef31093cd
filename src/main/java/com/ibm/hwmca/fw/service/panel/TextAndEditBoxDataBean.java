package com.ibm.hwmca.fw.service.panel;

/**
 * A step of a service procedure that shows a text and an edit box (EditBox) whose caption the
 * procedure sets and whose text the user may change.
 */
public class TextAndEditBoxDataBean extends TextOnlyDataBean
{
	protected String m_strEditBoxText = "";

	public String getTemplateName() { return "CommonTextAndEditBox"; }

	public void setEditBoxText( String s )
	{
		m_strEditBoxText = s;
	}

	public String getEditBoxText()
	{
		return m_strEditBoxText;
	}
}
