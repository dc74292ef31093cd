/*
 * Fills a wide swappable-graphic panel for this install step with a still image and an animated
 * one, the step text from resources, and no Help or Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

/**
 * Install PU book memory, step 10.
 */
public class PBSqHInstallPUBookMemory10 extends TextAndWideSwappableGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqHInstallPUBookMemory10.gif");
		// The animated GIF is set as a second graphic next to the still image above, not in place
		// of it.
		setVideoGraphic("com/ibm/hwmca/p/service/images/SqHInstallPUBookMemory10Animated.gif");
		setText(getString("_squadh.SqHInstallPUBookMemory10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
