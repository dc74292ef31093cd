/*
 * Loads a text-only service panel that shows the localized MLRemoveRemovableMediaWithPowerOn20
 * message and hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.ml.panel;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class PBMLRemoveRemovableMediaWithPowerOn20 extends TextOnlyDataBean {

	/**
	 * Gets invoked upon panel load
	 */
	public void load() {
		super.load();

		setText(getString("MLRemoveRemovableMediaWithPowerOn20.text")); //$NON-NLS-1$

		hideHelpButton();
		hideCancelButton();
	}
}
