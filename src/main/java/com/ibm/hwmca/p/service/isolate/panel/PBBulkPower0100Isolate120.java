/*
 * Shows this isolation step's text on a text-only panel once the base panel has loaded, with Help
 * and Cancel hidden.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Bulk power isolation procedure 0100, step 120.
 */
public class PBBulkPower0100Isolate120 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0100Isolate120.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
