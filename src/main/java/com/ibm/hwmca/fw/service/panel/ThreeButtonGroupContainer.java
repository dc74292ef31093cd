package com.ibm.hwmca.fw.service.panel;

/**
 * A panel with a group of three radio buttons, RadioButton1 to RadioButton3. The selection is a
 * one-element array holding the chosen control name.
 */
public interface ThreeButtonGroupContainer
{
	public void setButtongroupSelection( String[] selected );
	public String[] getButtongroupSelection();

	public boolean isFirstRadioButtonSelected();
	public boolean isSecondRadioButtonSelected();
	public boolean isThirdRadioButtonSelected();
}
