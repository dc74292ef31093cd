/*
 * After the base load, sets this DCA step's own image and resource text and hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove DCA, step 20.
 */
public class PBSqIHRemoveDCA20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveDCA20.gif");
		setText(getString("_squadih.SqIHRemoveDCA20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
