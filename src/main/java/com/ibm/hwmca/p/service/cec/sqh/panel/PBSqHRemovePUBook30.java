package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

/**
 * Remove the PU Book.
 * Follows PBSqHRemovePUBook20 with its own graphic and animation.
 */
public class PBSqHRemovePUBook30 extends TextAndWideSwappableGraphicDataBean {
	public void load() {
		super.load();
		// Its still image is also used by PBSqHRemovePUBookMemory30, so editing that file changes
		// both panels.
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook30.gif");
		setVideoGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook30Animated.gif");
		setText(getString("_squadh.SqHRemovePUBook30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
