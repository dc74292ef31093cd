package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install step panel with an image and text. Its Help and Cancel buttons are hidden.
 */
public class PBSqIHInstallDCA20 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHInstallDCA20() {
		super();
	}
	
	public void load() {
		
		// Runs first, so the image and text are set after the base setup.
		super.load();
		
		setGraphic("com/ibm/hwmca/p/service/images/SqIHInstallDCA20.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHInstallDCA20.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
