/*
 * Sets this panel's step image and the text under its resource key, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI card, step 34.
 */
public class PBMLRackRemovePCICard34 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemovePCICard34.gif");
		setText(getString("MLRemovePCICard34.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
