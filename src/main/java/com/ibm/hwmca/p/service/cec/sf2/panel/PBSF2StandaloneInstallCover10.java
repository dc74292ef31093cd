/*
 * Fills the panel on load. It runs the base load, then sets the standalone cover image and its
 * resource text, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install cover, step 10.
 */
public class PBSF2StandaloneInstallCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2StandaloneInstallCover10.gif");
		setText(getString("SF2StandaloneInstallCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
