/*
 * Prepares a text-and-graphic panel in load: an image, a single keyed text string, and help and
 * cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqIHInstallBPH10 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHInstallBPH10() {
		super();
	}
	
	public void load() {
		
		super.load();
		
		// PBSqIHRemoveBPH20 sets this same image path, so replacing that image changes both
		// panels.
		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveInstallBPH.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHInstallBPH10.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
