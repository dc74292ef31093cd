/*
 * After the base panel has loaded, shows this isolation step's text alone, with Help and Cancel
 * hidden.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Bulk power isolation procedure 0100, step 100.
 */
public class PBBulkPower0100Isolate100 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0100Isolate100.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
