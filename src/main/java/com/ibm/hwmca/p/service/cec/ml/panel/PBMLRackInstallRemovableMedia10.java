/*
 * Fills a text-and-graphic panel with the image and resource text for this step, after the base
 * load, and hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install removable media, step 10.
 */
public class PBMLRackInstallRemovableMedia10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackInstallRemovableMedia10.gif");
		setText(getString("MLInstallRemovableMedia10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
