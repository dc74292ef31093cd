/*
 * On load it calls the base load first. It then shows the rack front cover image with its text
 * from the resource bundle, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install front cover, step 10.
 */
public class PBSF2RackInstallFrontCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallFrontCover10.gif");
		setText(getString("SF2InstallFrontCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
