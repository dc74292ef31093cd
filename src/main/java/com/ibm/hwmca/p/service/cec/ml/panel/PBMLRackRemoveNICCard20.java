/*
 * Sets this panel's step image and the text under its resource key, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove NIC card, step 20.
 */
public class PBMLRackRemoveNICCard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveNICCard20.gif");
		setText(getString("MLRemoveNICCard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
