/*
 * Sets this panel's step image and the text under its resource key, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI card, step 25.
 */
public class PBMLRackRemovePCICard25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemovePCICard25.gif");
		setText(getString("MLRemovePCICard25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
