/*
 * Fills the panel on load. It runs the base load first, then sets the last service processor
 * assembly removal image and the text for its resource key, and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sf2.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove service processor assembly, step 30.
 */
public class PBSF2RackRemoveServiceProcessorAssembly30 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/SF2RackRemoveServiceProcessorAssembly30.gif");
		setText(getString("SF2RemoveServiceProcessorAssembly30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
