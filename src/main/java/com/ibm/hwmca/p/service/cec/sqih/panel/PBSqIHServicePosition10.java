/*
 * After the base load, shows this service position step's own image and resource text, with Help
 * and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Service position, step 10.
 */
public class PBSqIHServicePosition10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHServicePosition10.gif");
		setText(getString("_squadih.SqIHServicePosition10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
