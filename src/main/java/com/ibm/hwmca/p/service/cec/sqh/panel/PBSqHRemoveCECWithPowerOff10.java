/*
 * Sets up a wide-graphic panel showing the SqHCECLocations image, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveCECWithPowerOff10 extends TextAndWideGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHCECLocations.gif");
        // The CEC text is followed directly by the power-off text, with no separator added.
        setText(getString("_squadh.SqHRemoveCEC10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
