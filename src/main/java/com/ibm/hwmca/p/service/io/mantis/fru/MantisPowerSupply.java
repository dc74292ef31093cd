package com.ibm.hwmca.p.service.io.mantis.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.io.IOUnitPowerFru;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisInstallPowerSupply10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisInstallRearCover10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisLedCheckPowerSupply;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisRedundancyCheckPowerSupply10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisRemovePowerSupply20;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisRemovePowerSupplyWithPowerOff10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisRemovePowerSupplyWithPowerOn10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisRemoveRearCover10;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.hwmca.p.service.power.panel.PBPowerOn;

import java.util.HashMap;

/**
 *
 *  Flow for removing, installing, checking LED, redundancy check for a mantis power supply
 *
 **/

public class MantisPowerSupply extends IOUnitPowerFru {
    // This method displays power supply redundancy check panel.
    // If redundancy fails, then user has to select a power supply to proceed.
    public CommonDataBean getNextPowerRedundancyCheckBean(
        CommonDataBean currentPanelBean) {

        // A null bean marks the start of the sequence.
        if (currentPanelBean == null) {
            String sDesc = (String) getProperty("DESC");

            // determine the 2 associated fru locations
            // 2 = number of associated fru
            String[] asAltLocs = findOtherFruLocations(sDesc, 2);

            // Two other locations are requested, and the array must hold at least two entries or
            // the indexing below throws.
            HashMap hmCheck = new HashMap();
            hmCheck.put("location2", asAltLocs[0]);
            hmCheck.put("location3", asAltLocs[1]);

            PBMantisRedundancyCheckPowerSupply10 pbCheck =
                new PBMantisRedundancyCheckPowerSupply10();
            pbCheck.setDataMap(hmCheck);
            return pbCheck;
        } else if (currentPanelBean instanceof
            PBMantisRedundancyCheckPowerSupply10) {

            // The select panel always follows the check panel, whatever the user saw on it.
            return new PBPowerFruRedundancySelect();
        } else if (currentPanelBean instanceof PBPowerFruRedundancySelect) {
            // Last panel in the sequence, so return null
            return null;
        } else {
            // Should never get here as that would mean an
            // unexpected panel was routed to us.
            Trace.trace("XRVFRUNF",
                        "Unexpected type of panel bean passed in: "
                        + currentPanelBean.getBeanName());
            // An unexpected bean ends the sequence with null, the same way the normal end does, so
            // only the trace shows the difference.
            return null;
        }
    }

    // This method displays if the rear cover is to be removed and power
    // supply is to removed
    public CommonDataBean getNextSetServicePositionBean(
        CommonDataBean currentPanelBean) {

        // The power-down choice is made only on the first call. Both removal variants then lead to
        // the same rear-cover panel, which ends the sequence.
        if ((currentPanelBean == null) &&
            (removalRequiresEnclosurePowerDown())) {

            // First panel in the set service position sequence
            return new PBMantisRemovePowerSupplyWithPowerOff10();
        } else if (currentPanelBean == null) {

            return new PBMantisRemovePowerSupplyWithPowerOn10();
        } else if (currentPanelBean instanceof
                       PBMantisRemovePowerSupplyWithPowerOff10 ||
                   currentPanelBean instanceof
                       PBMantisRemovePowerSupplyWithPowerOn10) {

            return new PBMantisRemoveRearCover10();
        } else {
            // if here, then the last panel in the sequence is being
            // passed in, so return null
            return null;
        }
    }

    // This method displays power supply removal panel.
    public CommonDataBean getNextRemoveBean(CommonDataBean currentPanelBean) {

        // First and only panel in the remove sequence
        if (currentPanelBean == null) {
            // Any non-null bean ends the remove sequence.
            return new PBMantisRemovePowerSupply20();
        } else {
            return null;
        }
    }

    // This method display power supply install panel
    public CommonDataBean getNextInstallBean(CommonDataBean currentPanelBean) {

        // removalRequiresEnclosurePowerDown() is evaluated again here rather than remembered from
        // the set-service-position flow. PBPowerOn appears only when it is true at this call.
        if (currentPanelBean == null) {
            // First panel in the install sequence
            return new PBMantisInstallPowerSupply10();
        } else if (currentPanelBean instanceof PBMantisInstallPowerSupply10 &&
                   removalRequiresEnclosurePowerDown()) {
            // Second panel in the sequence, if needed
            return new PBPowerOn();
        } else if (currentPanelBean instanceof PBMantisInstallPowerSupply10 ||
                   currentPanelBean instanceof PBPowerOn) {
            // Last panel in the sequence
            return new PBMantisLedCheckPowerSupply();
        } else {
            return null;
        }
    }

    // This method display install the panel for the rear cover
    public CommonDataBean getNextResetServicePositionBean(
        CommonDataBean currentPanelBean) {

        // Only the rear-cover install panel is shown; any non-null bean ends the sequence.
        if (currentPanelBean == null) {
            // First and only panel in the reset service position sequence
            return new PBMantisInstallRearCover10();
        } else {
            return null;
        }
    }
}
