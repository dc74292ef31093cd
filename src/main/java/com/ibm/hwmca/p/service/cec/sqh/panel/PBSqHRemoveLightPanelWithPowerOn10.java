/*
 * After the inherited load, shows a location image and joins the step text with the
 * DoNotPowerOff.text string, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveLightPanelWithPowerOn10
extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHCECLocations" + ".gif" );
		setText(getString( "_squadh.SqHRemoveLightPanel10.text" ) +
				getString("DoNotPowerOff.text"));

		hideHelpButton();
		hideCancelButton();

	}
}
