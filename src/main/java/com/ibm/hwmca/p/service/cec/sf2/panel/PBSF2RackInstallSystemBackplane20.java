/*
 * Builds the panel content on load. After the base load it sets the second system backplane image
 * and the text for its key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install system backplane, step 20.
 */
public class PBSF2RackInstallSystemBackplane20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallSystemBackplane20.gif");
		setText(getString("SF2InstallSystemBackplane20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
