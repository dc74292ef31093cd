/*
 * After the inherited load, sets a still GIF and an animated GIF sharing one base name, plus the
 * step's resource text, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

public class PBSqHRemoveMCMTools10
extends TextAndWideSwappableGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveMCMTools10" + ".gif" );
		// Yields SqHRemoveMCMTools10Animated.gif from the same base name.
		setVideoGraphic("com/ibm/hwmca/p/service/images/" + "SqHRemoveMCMTools10" + "Animated" + ".gif" );
		setText(getString( "_squadh.SqHRemoveMCMTools10.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
