/*
 * After the base load, shows this system planar board step's own image and resource text, with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove system planar board, step 15.
 */
public class PBSqIHRemoveSystemPlanarBoard15 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveSystemPlanarBoard15.gif");
		setText(getString("_squadih.SqIHRemoveSystemPlanarBoard15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
