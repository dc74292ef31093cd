package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/*
 * This panel presents the instructions for removing a BPE, followed by the
 * text telling the user not to power off.
 */
public class PBBPARemoveBPEWithPowerOn10 extends TextAndWideGraphicDataBean  {
    public void load() {
        super.load();

        // General view of the BPA locations.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPALocations.gif");

        // This shares the first key with the power-off variant; only the appended note differs,
        // and it is joined with no separator.
        setText(getString("_bpa.BPARemoveBPE10.text") +
                getString("_bpa.DoNotPowerOff.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
