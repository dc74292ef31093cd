/*
 * Fills the panel on load. It runs the base load, then sets the PCI adapter divider removal image
 * and the text under its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI adapter divider, step 20.
 */
public class PBSF2RackRemovePCIAdapterDivider20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemovePCIAdapterDivider20.gif");
		setText(getString("SF2RemovePCIAdapterDivider20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
