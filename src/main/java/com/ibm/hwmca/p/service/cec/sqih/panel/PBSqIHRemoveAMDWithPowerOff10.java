/*
 * Builds a wide-graphic panel whose text is two keyed strings joined with nothing between them, so
 * any spacing must already be in the strings; it also sets an image and hides two buttons.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqIHRemoveAMDWithPowerOff10 extends TextAndWideGraphicDataBean {
//---------------------------------------	
// 	Constructors
//---------------------------------------	
	public PBSqIHRemoveAMDWithPowerOff10() {
		super();
	}
	
	public void load() {
		
		super.load();
		
		setGraphic("com/ibm/hwmca/p/service/images/SqIHTopLocations.gif");
		
		// Read the text string and set the given panel field.
	 	setText( getString("_squadih.SqIHRemoveAMD10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));

		hideHelpButton();
		hideCancelButton();
		
	}

}
