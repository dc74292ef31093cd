/*
 * Fills the panel on load. After the base load it sets the memory DIMM image and its resource
 * text, and removes the Help and Cancel buttons from view.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install memory DIMM, step 10.
 */
public class PBSF2RackInstallMemoryDIMM10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackInstallMemoryDIMM10.gif");
		setText(getString("SF2InstallMemoryDIMM10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
