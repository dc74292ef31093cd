/*
 * Fills the panel on load. After the base load it shows the PCI card image with the text stored
 * under its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI card, step 15.
 */
public class PBSF2RackInstallPCICard15 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallPCICard15.gif");
		setText(getString("SF2InstallPCICard15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
