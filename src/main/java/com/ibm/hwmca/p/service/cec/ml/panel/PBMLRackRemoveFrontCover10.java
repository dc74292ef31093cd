/*
 * Fills this panel with the step image and the text under its resource key, then hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove front cover, step 10.
 */
public class PBMLRackRemoveFrontCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveFrontCover10.gif");
		setText(getString("MLRemoveFrontCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
