/*
 * Fills a text-only panel with this isolation step's localized text, hiding its Help and Cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Bulk power isolation procedure 0130, step 50.
 */
public class PBBulkPower0130Isolate50 extends TextOnlyDataBean {

	public void load() {
		super.load();

		setText(getString("_squadiso.BulkPower0130Isolate50.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
