/*
 * Loads a text-and-graphic panel pairing the SF2RackRemoveFan20 image with the SF2RemoveFanTray25
 * text, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PBSF2RackRemoveFanTray25
 *
 */
public class PBSF2RackRemoveFanTray25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveFan20.gif");
		setText(getString("SF2RemoveFanTray25.text"));
		hideHelpButton();
		hideCancelButton();
	}
	
}
