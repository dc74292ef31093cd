/*
 * Fills this system planar board step after the base panel has loaded with its own image and text
 * key, and hides Help and Cancel.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove system planar board, step 20.
 */
public class PBSqIHRemoveSystemPlanarBoard20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveSystemPlanarBoard20.gif");
		setText(getString("_squadih.SqIHRemoveSystemPlanarBoard20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
