/*
 * Builds the panel content on load. After the base load it sets the second standalone service
 * processor assembly image and the text under its resource key, and hides the Help and Cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install service processor assembly, step 20.
 */
public class PBSF2StandaloneInstallServiceProcessorAssembly20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneInstallServiceProcessorAssembly20.gif");
		setText(getString("SF2StandaloneInstallServiceProcessorAssembly20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
