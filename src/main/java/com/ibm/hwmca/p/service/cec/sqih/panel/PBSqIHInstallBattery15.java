/*
 * Populates a text-and-graphic panel during load with its own image, text read by key, and two
 * hidden buttons.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqIHInstallBattery15 extends TextAndGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHInstallBattery15() {
		super();
	}
	
	public void load() {
		
		// The base load comes before the setters, so whatever they set is applied after the base
		// setup.
		super.load();
		
		setGraphic("com/ibm/hwmca/p/service/images/SqIHInstallBattery15.gif");
		
		// Read the text string and set the given panel field.
	 	setText(getString("_squadih.SqIHInstallBattery15.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
