/*
 * Fills the panel on load. After the base load it sets the next cache battery pack removal image
 * and the matching resource text, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove cache battery pack, step 30.
 */
public class PBSF2RackRemoveCacheBatteryPack30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveCacheBatteryPack30.gif");
		setText(getString("SF2RemoveCacheBatteryPack30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
