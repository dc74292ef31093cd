/*
 * After the base panel has loaded, shows this drawer slide step's image and resource text, with
 * Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqih.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove drawer slide, step 20.
 */
public class PBSqIHRemoveDrawerSlide20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SqIHRemoveDrawerSlide20.gif");
		setText(getString("_squadih.SqIHRemoveDrawerSlide20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
