/*
 * Supplies the panel beans for servicing a rack VPD card. Each method maps the previous panel's
 * bean, or null to start, to a new bean for the next panel by instanceof tests, and returns null
 * once the chain ends.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVPDCard10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVPDCard20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVPDCard20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVPDCardWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class MLRackVPDCard extends DefaultNonConcurrentCecFru {

    /**
     * Two panels: the power-off removal panel, then the ESD warning. The ESD warning bean itself
     * gets null.
     */
    public CommonDataBean getNextSetServicePositionBean(
            CommonDataBean previousPanelDataBean) {
        if (previousPanelDataBean == null) {
            return new PBMLRackRemoveVPDCardWithPowerOff10();
        }
        else if (previousPanelDataBean instanceof PBMLRackRemoveVPDCardWithPowerOff10) {
            return new PBESDWarning10();
        }
        return null;
    }

    /**
     * Removal is a single panel, so any non-null argument, including panel 20 itself, returns
     * null.
     */
    public CommonDataBean getNextRemoveBean(
            CommonDataBean previousPanelDataBean) {
        if (previousPanelDataBean == null) {
            return new PBMLRackRemoveVPDCard20();
        }
        return null;
    }

    public CommonDataBean getNextInstallBean(
            CommonDataBean previousPanelDataBean) {
        if (previousPanelDataBean == null) {
            return new PBMLRackInstallVPDCard10();
        }
        else if (previousPanelDataBean instanceof PBMLRackInstallVPDCard10) {
            return new PBMLRackInstallVPDCard20();
        }
        else if (previousPanelDataBean instanceof PBMLRackInstallVPDCard20) {
            // Install ends with a power-on panel after rack install panel 20; passing that
            // power-on bean back gets null.
            return new PBCECPowerOn();
        }
        return null;
    }

    /**
     * No reset panels: returns null for every argument.
     */
    public CommonDataBean getNextResetServicePositionBean(
            CommonDataBean previousPanelDataBean) {
        return null;
    }

}
