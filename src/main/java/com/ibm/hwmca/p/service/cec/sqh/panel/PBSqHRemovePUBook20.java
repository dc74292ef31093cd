/*
 * Loads a PU Book removal step with a still picture, an animated one and text from a resource key.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

/**
 * Remove the PU Book
 */
public class PBSqHRemovePUBook20 extends TextAndWideSwappableGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20.gif");
		// The still and animated files share the SqHRemovePUBook20 name stem.
		setVideoGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20Animated.gif");
		setText(getString("_squadh.SqHRemovePUBook20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
