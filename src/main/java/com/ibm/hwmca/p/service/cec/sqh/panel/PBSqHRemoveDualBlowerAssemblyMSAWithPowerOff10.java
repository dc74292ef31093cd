/*
 * After the inherited load, shows a location image and text joined from two resource strings, then
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveDualBlowerAssemblyMSAWithPowerOff10
extends TextAndWideGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHCECLocations" + ".gif" );

		// The strings are joined with no separator, so any spacing between them must come from the
		// strings themselves.
		setText(getString( "_squadh.SqHRemoveDualBlowerAssemblyMSA10.text" ) +
				getString( "_squadh.ManagedSystemPowerOffFromHmc.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
