/*
 * Sets up a wide-graphic panel showing the SqHCECLocations image, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveDCAWithPowerOn10 extends TextAndWideGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHCECLocations.gif");
        // Joins the DCA text directly to the do-not-power-off text, whose key lacks the _squadh
        // prefix.
        setText(getString("_squadh.SqHRemoveDCA10.text") + getString("DoNotPowerOff.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
