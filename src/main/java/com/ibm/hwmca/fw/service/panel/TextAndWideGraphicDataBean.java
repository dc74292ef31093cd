package com.ibm.hwmca.fw.service.panel;

/**
 * A step of a service procedure that shows a text above a wide picture.
 */
public class TextAndWideGraphicDataBean extends TextAndGraphicDataBean
{
	public String getTemplateName() { return "CommonTextAndWideGraphic"; }
}
