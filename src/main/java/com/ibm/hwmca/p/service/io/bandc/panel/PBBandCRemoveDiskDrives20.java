/*
 * Shows the disk drive removal image with its localized text. The help and cancel buttons are
 * hidden for this step.
 */
package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.TextAndGraphicDataBean;

/**
 * Removing disk drives Text.
 * 
 */
public class PBBandCRemoveDiskDrives20 extends TextAndGraphicDataBean {

    public void load() {
        super.load();
        setGraphic("com/ibm/hwmca/p/service/images/BandCRemoveDiskDrives20.gif");
        setText(getString("_bandc.BandCRemoveDiskDrives20.text"));
        hideHelpButton();
        hideCancelButton();

    }
}
