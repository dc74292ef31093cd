/*
 * On load it runs the base load first. It then sets the operating position image and the text from
 * the bundle, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Operating position, step 10.
 */
public class PBSF2RackOperatingPosition10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackOperatingPosition10.gif");
		setText(getString("SF2OperatingPosition10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
