/*
 * After the inherited load, sets the SqHRemoveMUXCard20 image and this step's text, then hides the
 * help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveMUXCard30
extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveMUXCard20" + ".gif" );
		setText(getString( "_squadh.SqHRemoveMUXCard30.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
