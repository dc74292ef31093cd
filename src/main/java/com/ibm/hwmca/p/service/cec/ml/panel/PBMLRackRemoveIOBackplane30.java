/*
 * Fills this panel with the step image and the text under its resource key, then hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove I/O backplane, step 30.
 */
public class PBMLRackRemoveIOBackplane30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveIOBackplane30.gif");
		setText(getString("MLRemoveIOBackplane30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
