/*
 * Fills the panel on load. It runs the base load first, then sets the PCI adapter divider image
 * and its resource text, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install PCI adapter divider, step 10.
 */
public class PBSF2RackInstallPCIAdapterDivider10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallPCIAdapterDivider10.gif");
		setText(getString("SF2InstallPCIAdapterDivider10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
