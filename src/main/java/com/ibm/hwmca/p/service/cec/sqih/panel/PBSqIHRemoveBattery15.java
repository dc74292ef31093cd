/*
 * After the base panel has loaded, shows this battery step's image and resource text, with the
 * Help and Cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove battery, step 15.
 */
public class PBSqIHRemoveBattery15 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveBattery15.gif");
		setText(getString("_squadih.SqIHRemoveBattery15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
