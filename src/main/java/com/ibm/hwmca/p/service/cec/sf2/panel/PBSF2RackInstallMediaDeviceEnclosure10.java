/*
 * Fills the panel when load runs. It calls the base load, sets the media device enclosure image
 * path and the bundle text for that key, and then hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install media device enclosure, step 10.
 */
public class PBSF2RackInstallMediaDeviceEnclosure10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallMediaDeviceEnclosure10.gif");
		setText(getString("SF2InstallMediaDeviceEnclosure10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
