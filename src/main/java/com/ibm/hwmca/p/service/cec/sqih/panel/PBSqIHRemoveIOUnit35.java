/*
 * Fills this I/O unit step panel after the base load with its own image and text key, and hides
 * Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove I/O unit, step 35.
 */
public class PBSqIHRemoveIOUnit35 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveIOUnit35.gif");
		setText(getString("_squadih.SqIHRemoveIOUnit35.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
