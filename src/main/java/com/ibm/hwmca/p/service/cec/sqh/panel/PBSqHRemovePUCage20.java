/*
 * Loads a PU Cage removal step with the PU Book step 20 picture and fixed text, hiding help and
 * cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Placeholder step for removing the PU Cage
 */
public class PBSqHRemovePUCage20 extends TextAndGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/hwmca/p/service/images/SqHRemovePUBook20.gif");
		setText("This panel needs fixing!");
		hideHelpButton();
		hideCancelButton();
	}
}
