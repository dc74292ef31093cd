/*
 * Builds the panel content on load. After the base load it sets the second P2 device board image
 * and the text found under the matching resource key, and hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install p2device board, step 20.
 */
public class PBSF2RackInstallP2DeviceBoard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallP2DeviceBoard20.gif");
		setText(getString("SF2InstallP2DeviceBoard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
