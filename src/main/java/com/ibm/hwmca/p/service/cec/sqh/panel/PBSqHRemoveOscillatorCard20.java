/*
 * Fills a removal step panel on load with one picture and text read from its resource key, then
 * hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove the oscillator card
 */
public class PBSqHRemoveOscillatorCard20 extends TextAndGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemoveOSCCard20.gif");
		setText(getString("_squadh.SqHRemoveOscillatorCard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
