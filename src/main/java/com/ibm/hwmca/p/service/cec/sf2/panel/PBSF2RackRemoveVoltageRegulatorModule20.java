/*
 * Fills the panel on load. It runs the base load, then sets the voltage regulator module removal
 * image and the text for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove voltage regulator module, step 20.
 */
public class PBSF2RackRemoveVoltageRegulatorModule20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveVoltageRegulatorModule20.gif");
		setText(getString("SF2RemoveVoltageRegulatorModule20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
