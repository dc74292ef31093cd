/*
 * Fills the panel on load. After the base load it sets the power supply removal image and the text
 * for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove power supply, step 20.
 */
public class PBSF2RackRemovePowerSupply20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemovePowerSupply20.gif");
		setText(getString("SF2RemovePowerSupply20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
