/*
 * Sets up a wide-graphic panel showing the SqHCECLocations image, with help and cancel hidden.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class PBSqHRemoveCECVPDCardWithPowerOff10 extends TextAndWideGraphicDataBean {

        public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/SqHCECLocations.gif");
        // The VPD-card text is followed directly by the power-off text; the plus sign adds no
        // separator.
        setText(getString("_squadh.SqHRemoveCECVPDCard10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
