/*
 * Fills a text-only panel with one localized message looked up by key, and hides its Help and
 * Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Bulk power isolation procedure 0103, step 90.
 */
public class PBBulkPower0103Isolate90 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0103Isolate90.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
