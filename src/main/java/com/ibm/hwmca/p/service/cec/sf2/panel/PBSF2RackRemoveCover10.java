/*
 * On load it runs the base load, then sets the rack cover removal image and its resource text, and
 * hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove cover, step 10.
 */
public class PBSF2RackRemoveCover10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveCover10.gif");
		setText(getString("SF2RemoveCover10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
