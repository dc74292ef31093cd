/*
 * Loads the shorts checker step with a still picture, an animated one and text from a resource
 * key, hiding help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

/**
 * Shorts checker step
 */
public class PBSqHShortsChecker extends TextAndWideSwappableGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHShortsChecker.gif");
		setVideoGraphic("com/ibm/hwmca/p/service/images/SqHShortsCheckerAnimated.gif");
		setText(getString("_squadh.SqHShortsChecker.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
