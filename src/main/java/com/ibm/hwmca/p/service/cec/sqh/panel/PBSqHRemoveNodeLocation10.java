package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 *  This step tells the user which node location to remove.
 */
public class PBSqHRemoveNodeLocation10 extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(getString("_squadh.SqHRemoveNodeLocation10.text"));
		// Help and Cancel stay hidden, as on the sibling removal steps.
		hideHelpButton();
		hideCancelButton();
	}
}
