/*
 * Sets up a text-and-graphic service panel on load, with an SF4 cable image, a text key and hidden
 * help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sf4.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove external cables, step 10.
 */
public class PBSF4RemoveExternalCables10 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF4ExternalCables10.gif");
		// Unlike the image name, this key carries no SF4 prefix.
		setText(getString("RemoveExternalCables10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
