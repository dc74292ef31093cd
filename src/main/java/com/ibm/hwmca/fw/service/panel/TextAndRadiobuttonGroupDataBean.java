package com.ibm.hwmca.fw.service.panel;

/**
 * A step of a service procedure that shows a text and asks the user to choose one of a group of
 * radio buttons (ButtonGroup1 holding RadioButton1, RadioButton2, ...). The selection is a
 * one-element array holding the chosen control name; RadioButton1 is chosen at first.
 */
public class TextAndRadiobuttonGroupDataBean extends TextOnlyDataBean
{
	protected String[] m_astrButtongroupSelection = { "RadioButton1" };

	public String getTemplateName() { return "CommonTextAndRadiobuttonGroup"; }

	public void setButtongroupSelection( String[] selected )
	{
		m_astrButtongroupSelection = selected;
	}

	public String[] getButtongroupSelection()
	{
		return m_astrButtongroupSelection;
	}

	public void setButtongroupTitle( String strPassed )
	{
		setCaption( "ButtonGroup1", strPassed );
	}

	public void setRadioButton1Title( String strPassed )
	{
		setCaption( "RadioButton1", strPassed );
	}

	public void setRadioButton2Title( String strPassed )
	{
		setCaption( "RadioButton2", strPassed );
	}

	public boolean isFirstRadioButtonSelected()
	{
		return isSelected( "RadioButton1" );
	}

	public boolean isSecondRadioButtonSelected()
	{
		return isSelected( "RadioButton2" );
	}

	public boolean isThirdRadioButtonSelected()
	{
		return isSelected( "RadioButton3" );
	}

	private boolean isSelected( String controlName )
	{
		return m_astrButtongroupSelection[0].equalsIgnoreCase( controlName );
	}
}
