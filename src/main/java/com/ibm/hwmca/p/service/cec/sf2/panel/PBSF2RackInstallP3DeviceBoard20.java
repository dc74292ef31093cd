/*
 * Builds the panel content on load. After the base load it sets the second P3 device board image
 * and the text found under the matching resource key, and hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install p3device board, step 20.
 */
public class PBSF2RackInstallP3DeviceBoard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallP3DeviceBoard20.gif");
		setText(getString("SF2InstallP3DeviceBoard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
