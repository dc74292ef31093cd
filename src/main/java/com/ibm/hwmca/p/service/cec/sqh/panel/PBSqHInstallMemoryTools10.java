/*
 * Sets up a text-and-graphic service panel on load with one step image and one text key, hiding
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install memory tools, step 10.
 */
public class PBSqHInstallMemoryTools10 extends TextAndGraphicDataBean {

	public void load() {
		// The superclass load runs first.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqHInstallMemoryTools10.gif");
		setText(getString("_squadh.SqHInstallMemoryTools10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
