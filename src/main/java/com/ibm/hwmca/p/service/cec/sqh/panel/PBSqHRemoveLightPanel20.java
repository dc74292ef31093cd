/*
 * After the inherited load, sets the SqHRemoveInstallLightPanel20 image and this step's resource
 * text, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveLightPanel20
extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveInstallLightPanel20" + ".gif" );
		setText(getString( "_squadh.SqHRemoveLightPanel20.text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
