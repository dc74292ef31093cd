/*
 * After the inherited load, sets this step's image and resource text, then hides the help and
 * cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveMCMTools30
extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveMCMTools30" + ".gif" );
		setText(getString( "_squadh.SqHRemoveMCMTools30.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
