/*
 * After the inherited load, sets this step's image and resource text on a text-and-graphic bean,
 * then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveGXBusAdapter20
extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveGXBusAdapter20" + ".gif" );
		setText(getString( "_squadh.SqHRemoveGXBusAdapter20.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
