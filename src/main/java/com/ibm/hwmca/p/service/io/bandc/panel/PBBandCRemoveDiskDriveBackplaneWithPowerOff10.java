/*
 * Shows the backplane removal step on the wide-graphic panel, over the DASD locations image, with
 * help and cancel hidden.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Removing a Disk Drive Backplane Text with Enclosure Power Off.
 * 
 */
public class PBBandCRemoveDiskDriveBackplaneWithPowerOff10 extends TextAndWideGraphicDataBean {

    public void load() {
        super.load();

        setGraphic("com/ibm/hwmca/p/service/images/BandCDASDLocations.gif");
        // The appended power-off text comes from the _squadh key group rather than the _bandc
        // enclosure power-off key.
        setText(getString("_bandc.BandCRemoveDiskDriveBackplane10.text") + getString("_squadh.ManagedSystemPowerOffFromHmc.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
