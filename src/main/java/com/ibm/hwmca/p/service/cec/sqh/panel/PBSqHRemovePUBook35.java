package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Text-only PU Book removal step, without animation.
 */
public class PBSqHRemovePUBook35 extends TextOnlyDataBean {
	public void load() {
		// Base load runs first; the text below is written after it.
		super.load();
		setText(getString("_squadh.SqHRemovePUBook35.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
