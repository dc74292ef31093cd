/*
 * Fills the panel on load. After the base load it sets the later P3 device board removal image and
 * its resource text, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove p3device board, step 30.
 */
public class PBSF2RackRemoveP3DeviceBoard30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveP3DeviceBoard30.gif");
		setText(getString("SF2RemoveP3DeviceBoard30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
