/*
 * Fills the panel on load. After the base load it sets the later disk unit removal image and the
 * text for its key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove disk unit, step 30.
 */
public class PBSF2RackRemoveDiskUnit30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveDiskUnit30.gif");
		setText(getString("SF2RemoveDiskUnit30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
