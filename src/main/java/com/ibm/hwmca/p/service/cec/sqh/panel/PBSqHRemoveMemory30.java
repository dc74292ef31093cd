/*
 * After the inherited load, sets the SqHRemoveMemory20 image and this step's text, then hides the
 * help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveMemory30
extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveMemory20" + ".gif" );
		setText(getString( "_squadh.SqHRemoveMemory30.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
