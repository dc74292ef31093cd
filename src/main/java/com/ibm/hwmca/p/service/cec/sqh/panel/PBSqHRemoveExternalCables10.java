/*
 * After the inherited load, shows a location image with text whose key is the step name with .text
 * appended, then hides the help and cancel buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

public class PBSqHRemoveExternalCables10
extends TextAndGraphicDataBean {

	public void load() {
		super.load();

		setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRIOLocations" + ".gif" );
		setText(getString( "RemoveExternalCables10" + ".text" ));

		hideHelpButton();
		hideCancelButton();

	}
}
