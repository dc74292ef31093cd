/*
 * Sets this panel's step image and the text under its resource key, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI card, step 32.
 */
public class PBMLRackRemovePCICard32 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemovePCICard32.gif");
		setText(getString("MLRemovePCICard32.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
