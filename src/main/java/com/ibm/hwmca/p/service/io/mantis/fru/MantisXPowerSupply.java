package com.ibm.hwmca.p.service.io.mantis.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.io.IOUnitPowerFru;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisInstallPowerSupply10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisInstallRearCover10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisLedCheckPowerSupply;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisRemovePowerSupply20;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisRemoveRearCover10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisXRedundancyCheckPowerSupply10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisXRemovePowerSupplyWithPowerOff10;
import com.ibm.hwmca.p.service.io.mantis.panel.PBMantisXRemovePowerSupplyWithPowerOn10;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.hwmca.p.service.power.panel.PBPowerOn;

import java.util.HashMap;

/**
 *
 *  Flow for removing, installing, checking LED, redundancy check for a mantis X power supply
 *
 **/

public class MantisXPowerSupply extends IOUnitPowerFru {
    public CommonDataBean
        getNextPowerRedundancyCheckBean(CommonDataBean currentPanelBean) {

        // Same flow as MantisPowerSupply, except the X-specific check and removal panels and three
        // other locations instead of two.
        if (currentPanelBean == null) {
            // First panel in the sequence
            String sDesc = (String) getProperty("DESC");

            // determine the 3 associated fru locations
            // 3 = total associated powers for each power
            String[] asAltLocs = findOtherFruLocations(sDesc, 3);

            // Three other locations are requested, and the array needs at least three entries or
            // the indexing below throws.
            HashMap hmCheck = new HashMap();
            hmCheck.put("location2", asAltLocs[0]);
            hmCheck.put("location3", asAltLocs[1]);
            hmCheck.put("location4", asAltLocs[2]);

            PBMantisXRedundancyCheckPowerSupply10 pbCheck =
                new PBMantisXRedundancyCheckPowerSupply10();
            pbCheck.setDataMap(hmCheck);
            return pbCheck;
        } else if (currentPanelBean instanceof
            PBMantisXRedundancyCheckPowerSupply10) {

            // Next panel in the sequence, so return it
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
    public CommonDataBean
        getNextSetServicePositionBean(CommonDataBean currentPanelBean) {

        // The power-down choice is made only on the first call. Both X removal variants lead to
        // the shared rear-cover panel.
        if ((currentPanelBean == null) &&
            (removalRequiresEnclosurePowerDown())) {

            // First panel in the set service position sequence
            return new PBMantisXRemovePowerSupplyWithPowerOff10();
        } else if (currentPanelBean == null) {

            return new PBMantisXRemovePowerSupplyWithPowerOn10();
        } else if (currentPanelBean instanceof
                       PBMantisXRemovePowerSupplyWithPowerOff10 ||
                   currentPanelBean instanceof
                       PBMantisXRemovePowerSupplyWithPowerOn10) {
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
            // The remove panel is shared with MantisPowerSupply, and any non-null bean ends the
            // sequence.
            return new PBMantisRemovePowerSupply20();
        } else {
            return null;
        }
    }

    // This method displays power supply install panel
    public CommonDataBean getNextInstallBean(CommonDataBean currentPanelBean) {

        // removalRequiresEnclosurePowerDown() is re-evaluated here. PBPowerOn is inserted only
        // when it is true at this call.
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
            // No more panels in the sequence
            return null;
        }
    }

    // This method displays the install rear cover panel
    public CommonDataBean
        getNextResetServicePositionBean(CommonDataBean currentPanelBean) {

        // The rear-cover install panel is shared with MantisPowerSupply, and any non-null bean
        // ends the sequence.
        if (currentPanelBean == null) {
            // First and only panel in the reset service position sequence
            return new PBMantisInstallRearCover10();
        } else {
            return null;
        }
    }
}
