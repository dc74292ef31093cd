/*
 * Fills the panel on load. After the base load it sets the last PCI card install image and the
 * text for that key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 25.
 */
public class PBSF2RackInstallPCICard25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallPCICard25.gif");
		setText(getString("SF2InstallPCICard25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
