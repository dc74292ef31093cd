/*
 * After the inherited load, sets a still and an animated GIF built from one base name, plus the
 * step's resource text, then hides help and cancel.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideSwappableGraphicDataBean;

public class PBSqHRemoveInnerMDA20
extends TextAndWideSwappableGraphicDataBean {
	
		public void load() {
			super.load();

			setGraphic( "com/ibm/hwmca/p/service/images/" + "SqHRemoveInnerMDA20" + ".gif" );
			setVideoGraphic("com/ibm/hwmca/p/service/images/" + "SqHRemoveInnerMDA20" + "Animated" + ".gif" );
			setText(getString( "_squadh.SqHRemoveInnerMDA20.text" ));

			hideHelpButton();
			hideCancelButton();
		
		}
}
