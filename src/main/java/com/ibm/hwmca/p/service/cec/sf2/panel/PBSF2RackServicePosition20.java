/*
 * On load it runs the base load first. It then sets the second service position image and the text
 * from the bundle, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Service position, step 20.
 */
public class PBSF2RackServicePosition20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackServicePosition20.gif");
		setText(getString("SF2ServicePosition20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
