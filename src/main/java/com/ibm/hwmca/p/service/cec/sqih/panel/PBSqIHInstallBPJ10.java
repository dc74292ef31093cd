/*
 * Configures a text-and-graphic panel in load with one image, one text string fetched by key, and
 * two hidden buttons.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqIHInstallBPJ10 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHInstallBPJ10() {
		super();
	}
	
	public void load() {
		
		super.load();
		
		// PBSqIHRemoveBPJ20 uses this same image path, so editing that image affects both panels.
		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveInstallBPJ.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHInstallBPJ10.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
