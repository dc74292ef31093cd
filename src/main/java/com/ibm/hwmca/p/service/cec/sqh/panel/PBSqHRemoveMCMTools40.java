/*
 * After the inherited load, sets this step's image and resource text, then hides the help and
 * cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveMCMTools40
extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveMCMTools40" + ".gif" );
		setText(getString( "_squadh.SqHRemoveMCMTools40.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
