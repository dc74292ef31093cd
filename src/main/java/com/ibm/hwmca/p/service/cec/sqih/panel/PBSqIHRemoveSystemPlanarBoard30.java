/*
 * After the base panel has loaded, sets this system planar board step's image and text and hides
 * Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove system planar board, step 30.
 */
public class PBSqIHRemoveSystemPlanarBoard30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveSystemPlanarBoard30.gif");
		setText(getString("_squadih.SqIHRemoveSystemPlanarBoard30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
