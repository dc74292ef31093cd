/*
 * Shows the next battery step once the base panel has loaded: its own image and text key, with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove battery, step 20.
 */
public class PBSqIHRemoveBattery20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveBattery20.gif");
		setText(getString("_squadih.SqIHRemoveBattery20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
