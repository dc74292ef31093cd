/*
 * Loads the rear MSA removal step with a single still picture and resource-key text, hiding help
 * and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove the rear MSA
 */
public class PBSqHRemoveRearMSA20 extends TextAndGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveRearMSA20.gif");
		setText(getString("_squadh.SqHRemoveRearMSA20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
