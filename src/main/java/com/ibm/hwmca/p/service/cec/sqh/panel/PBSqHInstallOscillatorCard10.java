/*
 * Sets up a text-and-graphic service panel on load with one step image and one text key, hiding
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install oscillator card, step 10.
 */
public class PBSqHInstallOscillatorCard10 extends TextAndGraphicDataBean {

	/**
	 * The superclass load runs first, before these settings.
	 */
	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqHInstallOscillatorCard10.gif");
		setText(getString("_squadh.SqHInstallOscillatorCard10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
