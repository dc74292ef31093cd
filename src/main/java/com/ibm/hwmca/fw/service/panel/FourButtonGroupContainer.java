/*
 * Declares the selection accessors, as a String array, and one check per button for a four-button
 * group panel bean.
 */
package com.ibm.hwmca.fw.service.panel;

public interface FourButtonGroupContainer
{
	public void setButtongroupSelection( String[] selected );
	public String[] getButtongroupSelection();

	public boolean isFirstRadioButtonSelected();
	public boolean isSecondRadioButtonSelected();
	public boolean isThirdRadioButtonSelected();
	public boolean isFourthRadioButtonSelected();
}
