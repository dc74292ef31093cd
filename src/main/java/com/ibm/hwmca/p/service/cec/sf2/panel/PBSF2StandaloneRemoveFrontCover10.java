/*
 * Sets up a text-and-graphic service panel on load with its own step image and text key, hiding
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove front cover, step 10.
 */
public class PBSF2StandaloneRemoveFrontCover10 extends TextAndGraphicDataBean {

	public void load() {
		// The superclass load runs first.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneRemoveFrontCover10.gif");
		setText(getString("SF2StandaloneRemoveFrontCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
