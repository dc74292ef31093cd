/*
 * Sets up a text-and-graphic service panel on load with one step image and one text key, hiding
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install GX bus adapter, step 10.
 */
public class PBSqHInstallGXBusAdapter10 extends TextAndGraphicDataBean {

	public void load() {
		// The superclass load runs first, before these settings.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqHInstallGXBusAdapter10.gif");
		setText(getString("_squadh.SqHInstallGXBusAdapter10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
