/*
 * Loads a text-only PU Book removal step from one resource key and hides the help and cancel
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Text-only PU Book removal step
 */
public class PBSqHRemovePUBook40 extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(getString("_squadh.SqHRemovePUBook40.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
