/*
 * On load it runs the base load, then sets the fan tray removal image and its resource text, and
 * hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove fan tray, step 20.
 */
public class PBSF2RackRemoveFanTray20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveFanTray20.gif");
		setText(getString("SF2RemoveFanTray20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
