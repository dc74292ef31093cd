/*
 * Loads a text-only PU Book removal step from its own resource key, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Text-only PU Book removal step
 */
public class PBSqHRemovePUBook42 extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(getString("_squadh.SqHRemovePUBook42.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
