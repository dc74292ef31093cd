/*
 * After the inherited load, sets a still GIF, its animated counterpart and the step's resource
 * text, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

public class PBSqHRemoveMCM50
extends TextAndWideSwappableGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveMCM50" + ".gif" );
		setVideoGraphic("com/ibm/hwmca/p/service/images/" + "SqHRemoveMCM50" + "Animated" + ".gif" );
		setText(getString( "_squadh.SqHRemoveMCM50.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
