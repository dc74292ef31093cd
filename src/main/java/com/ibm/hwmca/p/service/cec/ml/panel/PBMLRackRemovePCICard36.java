/*
 * Sets this panel's step image and the text under its resource key, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI card, step 36.
 */
public class PBMLRackRemovePCICard36 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemovePCICard36.gif");
		setText(getString("MLRemovePCICard36.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
