package com.ibm.hwmca.fw.service.panel;

/**
 * A step of a service procedure that shows a text and a picture, and asks the user to choose one
 * of a group of radio buttons.
 */
public class TextGraphicAndRadiobuttonGroupDataBean extends TextAndRadiobuttonGroupDataBean
{
	protected String m_strGraphic = null;

	public String getTemplateName() { return "CommonTextGraphicAndRadiobuttonGroup"; }

	public void setGraphic( String s )
	{
		m_strGraphic = s;
	}

	public String getGraphic()
	{
		return m_strGraphic;
	}

	public void prepare()
	{
		super.prepare();
		getUserTaskManager().setCaptionImageSrc( "Graphic", m_strGraphic );
	}
}
