/*
 * Loads the powered-off PU Book removal step with a location picture and two joined texts.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Remove the PUBook with the managed system powered off
 */
public class PBSqHRemovePUBookWithPowerOff10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHCECLocations.gif");
		// The two texts are joined with no separator, so any spacing between them must come from
		// the resources.
		setText(getString("_squadh.SqHRemovePUBook10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
