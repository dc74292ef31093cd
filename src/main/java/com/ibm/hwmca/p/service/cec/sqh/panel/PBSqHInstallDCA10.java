/*
 * Sets up a text-and-graphic service panel on load with one image and one text key, hiding help
 * and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install DCA, step 10.
 */
public class PBSqHInstallDCA10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		// This image file name has no step number.
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveInstallDCA.gif");
		setText(getString("_squadh.SqHInstallDCA10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
