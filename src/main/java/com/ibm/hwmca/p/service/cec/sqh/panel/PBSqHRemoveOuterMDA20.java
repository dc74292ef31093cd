/*
 * Loads a removal step with a still picture, an animated one and text from a resource key.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

/**
 * Remove the outer MDA
 */
public class PBSqHRemoveOuterMDA20 extends TextAndWideSwappableGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveOuterMDA20.gif");
		// The animated version is a separate file from the still graphic set above.
		setVideoGraphic("com/ibm/hwmca/p/service/images/SqHRemoveOuterMDA20Animated.gif");
		setText(getString("_squadh.SqHRemoveOuterMDA20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
