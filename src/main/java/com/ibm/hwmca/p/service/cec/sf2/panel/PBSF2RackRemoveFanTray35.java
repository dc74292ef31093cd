/*
 * Loads a text-and-graphic panel pairing the SF2RackRemoveFanTray35 image with the
 * SF2RemoveFanTray30 text, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2RackRemoveFanTray35
 *
 */
public class PBSF2RackRemoveFanTray35 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveFanTray35.gif");
		setText(getString("SF2RemoveFanTray30.text"));
		hideHelpButton();
		hideCancelButton();
	}
	
}
