/*
 * Loads the step image and localized text into this panel after the base load, and hides the help
 * and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Remove removable media, step 20.
 */
public class PBMLRackRemoveRemovableMedia20 extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic("com/ibm/hwmca/p/service/images/MLRackRemoveRemovableMedia20.gif");
		setText(getString("MLRemoveRemovableMedia20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
