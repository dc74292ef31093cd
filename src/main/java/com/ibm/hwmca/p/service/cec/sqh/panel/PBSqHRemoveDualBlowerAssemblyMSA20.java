/*
 * After the inherited load, sets a still GIF and an animated GIF sharing one base name, plus this
 * step's resource text, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

public class PBSqHRemoveDualBlowerAssemblyMSA20
extends TextAndWideSwappableGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveDualBlowerAssemblyMSA20" + ".gif" );
		setVideoGraphic("com/ibm/hwmca/p/service/images/" + "SqHRemoveDualBlowerAssemblyMSA20" + "Animated" + ".gif" );
		setText(getString( "_squadh.SqHRemoveDualBlowerAssemblyMSA20.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
