/*
 * Sets up a wide service panel on load with a still image and an animated image for the same step,
 * plus one text key, hiding help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

/**
 * Install MCM tools, step 30.
 */
public class PBSqHInstallMCMTools30 extends TextAndWideSwappableGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqHInstallMCMTools30.gif");
		// The animated GIF for this step goes in through setVideoGraphic.
		setVideoGraphic("com/ibm/hwmca/p/service/images/SqHInstallMCMTools30Animated.gif");
		setText(getString("_squadh.SqHInstallMCMTools30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
