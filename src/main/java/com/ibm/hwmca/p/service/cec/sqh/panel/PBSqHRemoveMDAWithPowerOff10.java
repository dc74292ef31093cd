/*
 * After the inherited load, shows a location image and joins the step text with the
 * ManagedSystemPowerOffFromHmc string, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveMDAWithPowerOff10
extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHCECLocations" + ".gif" );

		setText(getString( "_squadh.SqHRemoveMDA10.text" ) +
				getString( "_squadh.ManagedSystemPowerOffFromHmc.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
