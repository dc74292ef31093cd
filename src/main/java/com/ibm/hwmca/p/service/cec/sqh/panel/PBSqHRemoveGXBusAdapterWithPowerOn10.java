/*
 * After the inherited load, shows a node location image and joins the step string with the
 * DoNotPowerOff.text string, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveGXBusAdapterWithPowerOn10
extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHNodeLocations" + ".gif" );

		setText(getString( "_squadh.SqHRemoveGXBusAdapter10.text" ) +
				getString( "DoNotPowerOff.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
