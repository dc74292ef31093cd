/*
 * Fills the panel on load. After the base load it sets the memory DIMM removal image and the text
 * for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove memory DIMM, step 20.
 */
public class PBSF2RackRemoveMemoryDIMM20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveMemoryDIMM20.gif");
		setText(getString("SF2RemoveMemoryDIMM20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
