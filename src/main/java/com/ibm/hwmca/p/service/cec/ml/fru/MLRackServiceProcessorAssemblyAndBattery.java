/*
 * Drives the step-by-step panel sequences for servicing a rack service processor assembly and
 * battery. Each of the four methods takes the data bean of the panel just shown, or null to start,
 * and returns a new bean for the next panel, or null when no branch matches. The next step is
 * picked by testing the previous bean's runtime type with instanceof. The set-service-position and
 * remove sequences are straight chains, the install sequence branches on radio-button choices and
 * can loop back, and reset yields no panels.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery100;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery110;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery120;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery130;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery140;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery150;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery160;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery170;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery180;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery190;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery40;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery50;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery60;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery70;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery80;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery90;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallServiceProcessorAssemblyAndBattery10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallServiceProcessorAssemblyAndBattery20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly05;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBattery20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBattery30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Keeps no fields, so every step is decided only from the type of the bean passed in and, for
 * three install panels, its radio selection; a fresh bean is built on each call.
 */
public class MLRackServiceProcessorAssemblyAndBattery extends
        DefaultNonConcurrentCecFru {

    /**
     * Yields three panels in order: removal panel 05, the power-off removal panel 10, then the ESD
     * warning. The ESD warning type is not tested, so passing it back returns null and ends the
     * chain.
     */
    public CommonDataBean getNextSetServicePositionBean(
            CommonDataBean previousPanelDataBean) {
        if (previousPanelDataBean == null) {
            return new PBMLRackRemoveServiceProcessorAssembly05();
        }
        else if (previousPanelDataBean instanceof PBMLRackRemoveServiceProcessorAssembly05) {
            return new PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10();
        }
        else if (previousPanelDataBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10) {
            return new PBESDWarning10();
        }
        return null;
    }

    /**
     * Two panels: null gives removal panel 20, and panel 20 gives 30; any other bean, including
     * 30, returns null. The same panel-20 type leads to panel 80 in getNextInstallBean, so the
     * successor depends on which method is called, not only on the bean.
     */
    public CommonDataBean getNextRemoveBean(
            CommonDataBean previousPanelDataBean) {
        if (previousPanelDataBean == null) {
            return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
        }
        else if (previousPanelDataBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20) {
            return new PBMLRackRemoveServiceProcessorAssemblyAndBattery30();
        }
        return null;
    }

    /**
     * After rack install panels 10 and 20 and install panels 30 and 40, three decision panels (40,
     * 50, 60) follow. On each one the first radio choice jumps to 90 and the second moves one
     * panel on. From 90 the path runs straight on to 190.
     */
    public CommonDataBean getNextInstallBean(
            CommonDataBean previousPanelDataBean) {
        if (previousPanelDataBean == null) {
            return new PBMLRackInstallServiceProcessorAssemblyAndBattery10();
        }
        else if (previousPanelDataBean instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery10) {
            return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
        }
        else if (previousPanelDataBean instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery20) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery30();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery30) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery40();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery40) {
            // If neither radio choice reports as selected, no inner return is reached and control
            // drops to the final return null, ending the sequence.
            if (((PBMLInstallServiceProcessorAssemblyAndBattery40) previousPanelDataBean)
                    .isFirstRadioButtonSelected()) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery90();
            }
            else if (((PBMLInstallServiceProcessorAssemblyAndBattery40) previousPanelDataBean)
                    .isSecondRadioButtonSelected()) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery50();
            }
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery50) {
            if (((PBMLInstallServiceProcessorAssemblyAndBattery50) previousPanelDataBean)
                    .isFirstRadioButtonSelected()) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery90();
            }
            else if (((PBMLInstallServiceProcessorAssemblyAndBattery50) previousPanelDataBean)
                    .isSecondRadioButtonSelected()) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery60();
            }
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery60) {
            if (((PBMLInstallServiceProcessorAssemblyAndBattery60) previousPanelDataBean)
                    .isFirstRadioButtonSelected()) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery90();
            }
            else if (((PBMLInstallServiceProcessorAssemblyAndBattery60) previousPanelDataBean)
                    .isSecondRadioButtonSelected()) {
                return new PBMLInstallServiceProcessorAssemblyAndBattery70();
            }
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery70) {
            return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
        }
        else if (previousPanelDataBean instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery80();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery80) {
            return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery90) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery100();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery100) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery110();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery110) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery120();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery120) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery130();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery130) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery140();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery140) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery150();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery150) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery160();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery160) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery170();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery170) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery180();
        }
        else if (previousPanelDataBean instanceof PBMLInstallServiceProcessorAssemblyAndBattery180) {
            return new PBMLInstallServiceProcessorAssemblyAndBattery190();
        }

        return null;
    }

    /**
     * Returns null for every argument, so this unit offers no reset-service-position panels.
     */
    public CommonDataBean getNextResetServicePositionBean(
            CommonDataBean previousPanelDataBean) {
        return null;
    }
}
