/*
 * Shows this isolation step's text from the _squadiso resources on a text-only panel, with Help
 * and Cancel hidden.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Bulk power isolation procedure 0100, step 150.
 */
public class PBBulkPower0100Isolate150 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0100Isolate150.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
