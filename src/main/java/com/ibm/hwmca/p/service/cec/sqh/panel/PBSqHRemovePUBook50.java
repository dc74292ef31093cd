/*
 * Loads a PU Book removal step that pairs one picture with text read from a resource key, hiding
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * PU Book removal step with a graphic
 */
public class PBSqHRemovePUBook50 extends TextAndGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook50.gif");
		setText(getString("_squadh.SqHRemovePUBook50.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
