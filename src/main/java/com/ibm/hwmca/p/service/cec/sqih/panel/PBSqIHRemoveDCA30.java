/*
 * Shows the following DCA step: the base panel loads first, then this step's image and text, with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove DCA, step 30.
 */
public class PBSqIHRemoveDCA30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveDCA30.gif");
		setText(getString("_squadih.SqIHRemoveDCA30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
