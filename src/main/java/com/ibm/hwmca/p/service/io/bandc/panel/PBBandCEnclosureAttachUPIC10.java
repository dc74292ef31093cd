/*
 * Shows the UPIC attach image with its localized instruction text. Help and cancel are hidden, so
 * this step offers neither.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Attach new UPIC cable to new B&C enclosure.
 */
public class PBBandCEnclosureAttachUPIC10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/BandCEnclosureAttachUPIC.gif");
		setText(getString("_bandc.BandCEnclosureAttachUPIC.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
