/*
 * Loads the PU Book memory removal step: still and animated pictures plus text from a resource
 * key.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

/**
 * Removal step for the PU Book memory.
 */
public class PBSqHRemovePUBookMemory30 extends TextAndWideSwappableGraphicDataBean {
	public void load() {
		super.load();
		// Reuses the PU Book step 30 still image, so only the animation is specific to memory.
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook30.gif");
		setVideoGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBookMemory30Animated.gif");
		setText(getString("_squadh.SqHRemovePUBookMemory30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
