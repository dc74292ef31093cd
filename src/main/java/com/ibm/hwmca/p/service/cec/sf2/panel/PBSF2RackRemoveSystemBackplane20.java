/*
 * Fills the panel on load. After the base load it sets the system backplane removal image and the
 * text for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove system backplane, step 20.
 */
public class PBSF2RackRemoveSystemBackplane20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveSystemBackplane20.gif");
		setText(getString("SF2RemoveSystemBackplane20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
