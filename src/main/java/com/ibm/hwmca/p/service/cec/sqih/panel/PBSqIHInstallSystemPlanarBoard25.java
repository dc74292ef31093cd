/*
 * Loads a text-and-graphic panel with one image path, one text string read by key, and two hidden
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqIHInstallSystemPlanarBoard25 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHInstallSystemPlanarBoard25() {
		super();
	}
	
	public void load() {
		
		super.load();
		
		// This image path is also set by PBSqIHInstallIOUnit10, so both panels display the same
		// image file.
		setGraphic("com/ibm/hwmca/p/service/images/SqIHInstallIOUnit10.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHInstallSystemPlanarBoard25.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
