/*
 * Sets up a text-and-graphic panel in load with an image path, text fetched by its key, and two
 * hidden buttons.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqIHDrawerSlideCheck50 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHDrawerSlideCheck50() {
		super();
	}
	
	public void load() {
		
		// The base class loads first, so the fields set after it end up holding this panel's
		// values.
		super.load();
		
		setGraphic("com/ibm/hwmca/p/service/images/SqIHDrawerSlideCheck20.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHDrawerSlideCheck50.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
