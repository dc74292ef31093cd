/*
 * Shows this system planar board step's image and resource text once the base panel has loaded,
 * with the Help and Cancel buttons hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove system planar board, step 25.
 */
public class PBSqIHRemoveSystemPlanarBoard25 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveSystemPlanarBoard25.gif");
		setText(getString("_squadih.SqIHRemoveSystemPlanarBoard25.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
