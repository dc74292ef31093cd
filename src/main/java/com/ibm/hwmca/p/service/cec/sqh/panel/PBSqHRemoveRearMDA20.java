/*
 * Loads the rear MDA removal step with one still picture, text from a resource key, and hidden
 * help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove the rear MDA
 */
public class PBSqHRemoveRearMDA20 extends TextAndGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveRearMDA20.gif");
		setText(getString("_squadh.SqHRemoveRearMDA20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
