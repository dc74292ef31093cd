/*
 * Fills the panel on load. After the base load it sets the disk unit removal image and the text
 * for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove disk unit, step 25.
 */
public class PBSF2RackRemoveDiskUnit25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveDiskUnit25.gif");
		setText(getString("SF2RemoveDiskUnit25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
