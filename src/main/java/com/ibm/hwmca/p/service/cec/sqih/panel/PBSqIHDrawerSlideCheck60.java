package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Text-only panel, so no graphic is set. Its Help and Cancel buttons are hidden.
 */
public class PBSqIHDrawerSlideCheck60 extends TextOnlyDataBean {

//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHDrawerSlideCheck60() {
		super();
	}
	
	public void load() {
		
		// Runs first, so the text below is set after the base setup.
		super.load();
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHDrawerSlideCheck60.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
