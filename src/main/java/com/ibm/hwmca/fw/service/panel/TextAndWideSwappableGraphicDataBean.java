package com.ibm.hwmca.fw.service.panel;

import com.ibm.ui.framework.TaskActionEvent;

/**
 * A step of a service procedure that shows a text above a wide picture, which the button
 * ButtonSwapGraphic swaps between the static picture (shown first) and the video graphic.
 */
public class TextAndWideSwappableGraphicDataBean extends TextAndWideGraphicDataBean
{
	protected String m_strVideoGraphic = null;

	public String getTemplateName() { return "CommonTextAndWideSwappableGraphic"; }

	public void setVideoGraphic( String s )
	{
		m_strVideoGraphic = s;
	}

	public String getVideoGraphic()
	{
		return m_strVideoGraphic;
	}

	protected String getShownGraphic()
	{
		return m_bViewStaticPicture ? m_strGraphic : m_strVideoGraphic;
	}

	/**
	 * ButtonSwapGraphic swaps the picture on the panel; every other action goes to the tasklet.
	 */
	public void panelAction( TaskActionEvent event )
	{
		if ( "ButtonSwapGraphic".equals( event.getActionCommand() ) )
		{
			m_bViewStaticPicture = !m_bViewStaticPicture;
			getUserTaskManager().setCaptionImageSrc( "Graphic", getShownGraphic() );
			getUserTaskManager().refreshAllElements();
		}
		else
		{
			super.panelAction( event );
		}
	}
}
