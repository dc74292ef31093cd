/*
 * After the base panel has loaded, shows this memory DIMM step's own image and resource text, with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove memory DIMM, step 20.
 */
public class PBSqIHRemoveMemoryDIMM20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveMemoryDIMM20.gif");
		setText(getString("_squadih.SqIHRemoveMemoryDIMM20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
