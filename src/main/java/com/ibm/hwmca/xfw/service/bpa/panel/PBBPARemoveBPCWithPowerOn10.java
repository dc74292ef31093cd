package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/*
 * This panel presents the instructions for removing a BPC, followed by the
 * text telling the user not to power off.
 */
public class PBBPARemoveBPCWithPowerOn10 extends TextAndWideGraphicDataBean  {
    public void load() {
        super.load();

        // General view of the BPA locations.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPALocations.gif");

        // This uses the same first key as the power-off variant; only the appended note differs,
        // and no separator is added.
        setText(getString("_bpa.BPARemoveBPC10.text") +
                getString("_bpa.DoNotPowerOff.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
