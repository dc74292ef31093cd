/*
 * Shows this service position step: the base panel loads first, then its image and resource text,
 * with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Service position, step 30.
 */
public class PBSqIHServicePosition30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHServicePosition30.gif");
		setText(getString("_squadih.SqIHServicePosition30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
