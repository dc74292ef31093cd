/*
 * Loads the powered-on rear MSA removal step: the location picture, plus location text followed by
 * a do-not-power-off note. The two strings are joined with no separator.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove the rear MSA without powering off
 */
public class PBSqHRemoveRearMSAWithPowerOn10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHCECLocations.gif");
		setText(getString("_squadh.SqHRemoveRearMSA10.text") + getString("DoNotPowerOff.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
