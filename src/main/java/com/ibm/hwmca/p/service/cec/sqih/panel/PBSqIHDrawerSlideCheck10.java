package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextGraphicAndRadiobuttonGroupDataBean;

/**
 * Drawer slide check panel with an image, text and a two-choice radio group. Its Help and Cancel
 * buttons are hidden.
 */
public class PBSqIHDrawerSlideCheck10 extends TextGraphicAndRadiobuttonGroupDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHDrawerSlideCheck10() {
		super();
	}
	
	public void load() {
		
		// Runs first, so this panel's values are set after the base setup.
		super.load();
		
		setGraphic("com/ibm/hwmca/p/service/images/SqIHDrawerSlideCheck10.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHDrawerSlideCheck10.text"));

		hideHelpButton();
		hideCancelButton();
		
		/*--------------------------------------------------
		 * Radiobuttongroup Title
		 --------------------------------------------------*/

		// Read the title string and set the given panel field.
		setButtongroupTitle(getString("_squadih.SqIHDrawerSlideCheck10RBG.text"));
		
		
		/*--------------------------------------------------
		 * Radiobutton Titles
		 --------------------------------------------------*/

		// Read radiobutton selection No. 1 and set the given panel field.
	 	setRadioButton1Title(getString("_squadih.SqIHDrawerSlideCheck10.selection1.text"));

		// Read radiobutton selection No. 2 and set the given panel field.
	 	setRadioButton2Title(getString("_squadih.SqIHDrawerSlideCheck10.selection2.text"));

	}

}
