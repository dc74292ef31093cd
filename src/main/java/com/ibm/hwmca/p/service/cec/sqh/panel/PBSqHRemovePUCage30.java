/*
 * Loads a PU Cage removal step that reuses the PU Book step 20 picture, with literal text and no
 * help or cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Placeholder step for removing the PU Cage
 */
public class PBSqHRemovePUCage30 extends TextAndGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20.gif");
		setText("This panel needs fixing!");
		hideHelpButton();
		hideCancelButton();
	}
}
