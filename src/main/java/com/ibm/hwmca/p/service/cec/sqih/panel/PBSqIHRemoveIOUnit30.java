/*
 * Shows a later I/O unit step: its image and resource text, set after the base panel has loaded,
 * with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove I/O unit, step 30.
 */
public class PBSqIHRemoveIOUnit30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveIOUnit30.gif");
		setText(getString("_squadih.SqIHRemoveIOUnit30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
