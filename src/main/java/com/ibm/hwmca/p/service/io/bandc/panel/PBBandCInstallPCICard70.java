/*
 * Shows the PCI card install panel that BandCPciCard places after PBMLRackInstallPCICard60 when
 * the enclosure is powered down.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install the PCI card.
 * 
 */
public class PBBandCInstallPCICard70 extends TextAndGraphicDataBean {

    public void load() {
        super.load();

        setGraphic("com/ibm/hwmca/p/service/images/BandCInstallPCICard70.gif");
        setText(getString("_bandc.BandCInstallPCICard70.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
