/*
 * After the base panel has loaded, sets this I/O unit step's image and resource text and hides the
 * Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove I/O unit, step 40.
 */
public class PBSqIHRemoveIOUnit40 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveIOUnit40.gif");
		setText(getString("_squadih.SqIHRemoveIOUnit40.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
