/*
 * Fills the I/O unit step panel after the base load with its own image and resource text, with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove I/O unit, step 50.
 */
public class PBSqIHRemoveIOUnit50 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveIOUnit50.gif");
		setText(getString("_squadih.SqIHRemoveIOUnit50.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
