package com.ibm.hwmca.fw.service.panel;

/**
 * A question of a service procedure with three answers, RadioButton1 to RadioButton3.
 */
public class QueryAnd3ButtonGroupDataBean extends TextAndRadiobuttonGroupDataBean
	implements ThreeButtonGroupContainer
{
	public String getTemplateName() { return "CommonQueryAnd3ButtonGroup"; }

	public void setRadioButton3Title( String strPassed )
	{
		setCaption( "RadioButton3", strPassed );
	}
}
