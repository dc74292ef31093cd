/*
 * Builds the panel content on load. It runs the base load, then sets the P2 device board image and
 * the text for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install p2device board, step 10.
 */
public class PBSF2RackInstallP2DeviceBoard10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallP2DeviceBoard10.gif");
		setText(getString("SF2InstallP2DeviceBoard10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
