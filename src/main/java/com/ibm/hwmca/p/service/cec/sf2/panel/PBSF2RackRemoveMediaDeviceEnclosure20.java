/*
 * Fills the panel on load. It runs the base load, then sets the media device enclosure removal
 * image and the text for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove media device enclosure, step 20.
 */
public class PBSF2RackRemoveMediaDeviceEnclosure20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveMediaDeviceEnclosure20.gif");
		setText(getString("SF2RemoveMediaDeviceEnclosure20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
