/*
 * Sets up a text-and-graphic service panel on load with one step image and one text key, and hides
 * the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove service processor assembly, step 30.
 */
public class PBSF2StandaloneRemoveServiceProcessorAssembly30 extends TextAndGraphicDataBean {

	public void load() {
		// The superclass load runs first.
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneRemoveServiceProcessorAssembly30.gif");
		setText(getString("SF2StandaloneRemoveServiceProcessorAssembly30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
