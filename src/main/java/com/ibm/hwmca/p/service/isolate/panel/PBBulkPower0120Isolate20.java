/*
 * Fills a text-only panel with one localized message looked up by key, and hides its Help and
 * Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Bulk power isolation procedure 0120, step 20.
 */
public class PBBulkPower0120Isolate20 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0120Isolate20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
