package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Removal step panel with an image and text. Its Help and Cancel buttons are hidden.
 */
public class PBSqIHRemoveBPH20 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHRemoveBPH20() {
		super();
	}
	
	public void load() {
		
		super.load();
		
		// PBSqIHInstallBPH10 uses the same image, so changing this file changes both panels.
		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveInstallBPH.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHRemoveBPH20.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
