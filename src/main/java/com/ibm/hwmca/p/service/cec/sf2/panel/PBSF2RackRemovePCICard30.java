/*
 * On load it runs the base load, then sets the next PCI card removal image and the text for its
 * key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI card, step 30.
 */
public class PBSF2RackRemovePCICard30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemovePCICard30.gif");
		setText(getString("SF2RemovePCICard30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
