/*
 * After the base load, shows this I/O unit step's own image and resource text, with Help and
 * Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove I/O unit, step 20.
 */
public class PBSqIHRemoveIOUnit20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveIOUnit20.gif");
		setText(getString("_squadih.SqIHRemoveIOUnit20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
