/*
 * Populates a text-and-graphic panel in load with its image, a keyed text string, and hidden help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqIHInstallVPDCard10 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHInstallVPDCard10() {
		super();
	}
	
	public void load() {
		
		// The base load runs before everything else here, so the values set afterwards are applied
		// after the base setup.
		super.load();
		
		setGraphic("com/ibm/hwmca/p/service/images/SqIHInstallVPDCard10.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHInstallVPDCard10.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
