package com.ibm.hwmca.xfw.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/*
 * This panel presents the instructions for removing a BPF, followed by the
 * text about powering off the managed system from the HMC.
 */
public class PBBPARemoveBPFWithPowerOff10 extends TextAndWideGraphicDataBean  {
    public void load() {
        super.load();

        // General view of the BPA locations.
        setGraphic("com/ibm/hwmca/xfw/service/images/BPALocations.gif");

        // The two strings are joined with no separator, so spacing between the messages must come
        // from the texts themselves.
        setText( getString("_bpa.BPARemoveBPF10.text") +
                 getString("ManagedSystemPowerOffFromHmc.text"));

        hideHelpButton();
        hideCancelButton();
    }

}
