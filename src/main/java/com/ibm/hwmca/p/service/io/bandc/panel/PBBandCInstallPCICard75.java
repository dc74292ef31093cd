/*
 * Shows the PCI card install image shared with PBBandCInstallPCICard70, paired with its own text
 * key. Help and cancel are hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Install the PCI card.
 * 
 */
public class PBBandCInstallPCICard75 extends TextAndGraphicDataBean {

    public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/BandCInstallPCICard70.gif");
        setText(getString("_bandc.BandCInstallPCICard75.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
