/*
 * Once the base panel has loaded, shows the Mantis rear cover removal image and resource text,
 * with Help and Cancel hidden.
 */
package com.ibm.hwmca.p.service.io.mantis.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove rear cover, step 10.
 */
public class PBMantisRemoveRearCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MantisRemoveRearCover10.gif");
		setText(getString("MantisRemoveRearCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
