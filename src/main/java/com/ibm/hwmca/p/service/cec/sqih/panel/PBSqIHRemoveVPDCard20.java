/*
 * Once the base panel has loaded, shows this VPD card step's own image and resource text, with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove VPD card, step 20.
 */
public class PBSqIHRemoveVPDCard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveVPDCard20.gif");
		setText(getString("_squadih.SqIHRemoveVPDCard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
