/*
 * Shows this I/O unit step once the base panel has loaded: its own image and text, with Help and
 * Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove I/O unit, step 45.
 */
public class PBSqIHRemoveIOUnit45 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveIOUnit45.gif");
		setText(getString("_squadih.SqIHRemoveIOUnit45.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
