/*
 * Fills the panel on load. The base load runs first, then the next PCI card image and its resource
 * text are set, and the Help and Cancel buttons are hidden.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 20.
 */
public class PBSF2RackInstallPCICard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallPCICard20.gif");
		setText(getString("SF2InstallPCICard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
