/*
 * Sets the step image and the resource text for this panel, then hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove fan, step 20.
 */
public class PBMLRackRemoveFan20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveFan20.gif");
		setText(getString("MLRemoveFan20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
