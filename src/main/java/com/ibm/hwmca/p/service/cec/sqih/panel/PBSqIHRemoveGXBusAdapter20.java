/*
 * Once the base panel has loaded, sets this GX bus adapter step's own image and text key and hides
 * Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove GX bus adapter, step 20.
 */
public class PBSqIHRemoveGXBusAdapter20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveGXBusAdapter20.gif");
		setText(getString("_squadih.SqIHRemoveGXBusAdapter20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
