/*
 * Sets the step image and the resource text for this panel, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove fan, step 25.
 */
public class PBMLRackRemoveFan25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveFan25.gif");
		setText(getString("MLRemoveFan25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
