package com.ibm.hwmca.fw.service.panel;

/**
 * A step of a service procedure that shows a text beside a picture (a resource path such as
 * com/ibm/hwmca/p/service/images/Name.gif).
 */
public class TextAndGraphicDataBean extends TextOnlyDataBean
{
	protected String m_strGraphic = null;

	public String getTemplateName() { return "CommonTextAndGraphic"; }

	public void setGraphic( String s )
	{
		m_strGraphic = s;
	}

	public String getGraphic()
	{
		return m_strGraphic;
	}

	/**
	 * The picture shown: the graphic set with setGraphic.
	 */
	protected String getShownGraphic()
	{
		return m_strGraphic;
	}

	public void prepare()
	{
		super.prepare();
		getUserTaskManager().setCaptionImageSrc( "Graphic", getShownGraphic() );
	}
}
