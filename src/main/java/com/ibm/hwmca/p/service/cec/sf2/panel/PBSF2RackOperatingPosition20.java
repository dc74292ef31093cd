/*
 * On load it runs the base load first. It then sets the second operating position image and its
 * resource text, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Operating position, step 20.
 */
public class PBSF2RackOperatingPosition20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackOperatingPosition20.gif");
		setText(getString("SF2OperatingPosition20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
