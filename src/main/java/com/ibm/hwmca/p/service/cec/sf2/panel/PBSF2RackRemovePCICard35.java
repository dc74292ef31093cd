/*
 * On load it runs the base load, then sets the last PCI card removal image and the text for its
 * key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI card, step 35.
 */
public class PBSF2RackRemovePCICard35 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemovePCICard35.gif");
		setText(getString("SF2RemovePCICard35.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
