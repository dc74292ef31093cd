/*
 * After the inherited load, shows a node location image and joins the step text with the
 * ManagedSystemPowerOffFromHmc string, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveMCMWithPowerOff10
extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHNodeLocations" + ".gif" );

		setText(getString( "_squadh.SqHRemoveMCM10.text" ) +
				getString( "_squadh.ManagedSystemPowerOffFromHmc.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
