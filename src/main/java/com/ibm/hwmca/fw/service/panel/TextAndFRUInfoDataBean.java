package com.ibm.hwmca.fw.service.panel;

/**
 * A step of a service procedure that shows a text with the location and description of a FRU.
 */
public abstract class TextAndFRUInfoDataBean extends TextOnlyDataBean
{
	protected String m_strLocation = "";
	protected String m_strDescription = "";

	public void setDescription( String s )
	{
		m_strDescription = s;
	}

	public String getDescription()
	{
		return m_strDescription;
	}
}
