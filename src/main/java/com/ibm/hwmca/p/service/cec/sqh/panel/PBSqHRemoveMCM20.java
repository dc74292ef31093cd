/*
 * After the inherited load, sets a still and an animated GIF from one base name plus the step's
 * resource text, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

public class PBSqHRemoveMCM20 extends
		TextAndWideSwappableGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveMCM20" + ".gif" );
		// The animated path inserts Animated before the extension, giving
		// SqHRemoveMCM20Animated.gif here.
		setVideoGraphic("com/ibm/hwmca/p/service/images/" + "SqHRemoveMCM20" + "Animated" + ".gif" );
		setText( getString( "_squadh.SqHRemoveMCM20.text" ) );

		hideHelpButton();
		hideCancelButton();

	}
}
