/*
 * Fills the next service position step after the base panel has loaded with its own image and text
 * key, and hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Service position, step 20.
 */
public class PBSqIHServicePosition20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHServicePosition20.gif");
		setText(getString("_squadih.SqIHServicePosition20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
