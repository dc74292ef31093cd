/*
 * Fills the panel on load. After the base load it sets the later system backplane removal image
 * and the text for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove system backplane, step 30.
 */
public class PBSF2RackRemoveSystemBackplane30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveSystemBackplane30.gif");
		setText(getString("SF2RemoveSystemBackplane30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
