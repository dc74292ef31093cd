/*
 * Fills the panel on load. After the base load it sets the P3 device board removal image and its
 * resource text, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove p3device board, step 20.
 */
public class PBSF2RackRemoveP3DeviceBoard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveP3DeviceBoard20.gif");
		setText(getString("SF2RemoveP3DeviceBoard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
