/*
 * Fills a text-only panel with one localized message looked up by key, and hides its Help and
 * Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Bulk power isolation procedure 0102, step 10.
 */
public class PBBulkPower0102Isolate10 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0102Isolate10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
