/*
 * On load it runs the base load, then sets the later fan tray removal image and its resource text,
 * and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove fan tray, step 30.
 */
public class PBSF2RackRemoveFanTray30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveFanTray30.gif");
		setText(getString("SF2RemoveFanTray30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
