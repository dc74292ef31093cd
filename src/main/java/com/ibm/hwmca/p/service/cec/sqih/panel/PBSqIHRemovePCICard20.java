/*
 * Once the base panel has loaded, sets this PCI card step's own image and resource text and hides
 * Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove PCI card, step 20.
 */
public class PBSqIHRemovePCICard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemovePCICard20.gif");
		setText(getString("_squadih.SqIHRemovePCICard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
