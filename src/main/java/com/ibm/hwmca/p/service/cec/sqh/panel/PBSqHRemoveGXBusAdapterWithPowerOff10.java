/*
 * After the inherited load, shows a node location image and text joined from the step string and
 * the ManagedSystemPowerOffFromHmc string, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveGXBusAdapterWithPowerOff10
extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHNodeLocations" + ".gif" );

		setText(getString( "_squadh.SqHRemoveGXBusAdapter10.text" ) +
				getString( "_squadh.ManagedSystemPowerOffFromHmc.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
