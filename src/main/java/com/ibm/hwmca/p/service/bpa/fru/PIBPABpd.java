package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPD10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPD20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPDWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPDWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBConnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBDisconnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.BpaResidentFru;

/**
 * Step sequencer for the BPD. Unlike the BPC, the redundancy check, the ESD warning and BPR off
 * are in set service position, so removal and install start directly at cable handling.
 */
public class PIBPABpd extends PIDefaultBpaFru implements BpaResidentFru {

/*****************************************************************************
 *  Private Members
 ***************************************************************************/
private String        sFruRedundancyStatus;
                        
/*****************************************************************************
 *  Methods
 ***************************************************************************/
/**
 *  Create the next Step on a Set Service Position Procedure
 * 
 *@param  pb  The CommonDataBean from the previous Step on the 
 *            Procedure, or null if first step.
 *@return  The CommonDataBean for the next Step on the Procedure.
 */
public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

    // Set service position runs: power variant, ESD warning, turn BPR off, then ends.
    if (pb == null) { // First Step in Procedure
        // Only "REDUNDANT" and "REDUNDANT_POWER_OFF" start the procedure. Any other status returns
        // null at once.
        sFruRedundancyStatus = this.getRedundancyStatus();
        if (sFruRedundancyStatus.equals("REDUNDANT")) {
            return new PBBPARemoveBPDWithPowerOn10();
        }
        else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
            return new PBBPARemoveBPDWithPowerOff10();
        }
        else {
            return null;
        }
    }
    else if ((pb instanceof PBBPARemoveBPDWithPowerOn10) ||
             (pb instanceof PBBPARemoveBPDWithPowerOff10)) {
        return new PBESDWarning10();
    }
    else if (pb instanceof PBESDWarning10) {
        return new PBBPATurnBPROff10();
    }
    else {
        return null;
    }
}

/**
 *  Create the next Step on a Remove Procedure
 * 
 *@param  pb  The CommonDataBean from the previous Step on the 
 *            Procedure, or null if first step.
 *@return  The CommonDataBean for the next Step on the Procedure.
 */
public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

    if (pb == null) { // First Step in Procedure
        // Removal does no status check of its own. It is two panels: disconnect UPIC cables, then
        // remove BPD.
        return new PBDisconnectUPICCables10();
    }
    else if (pb instanceof PBDisconnectUPICCables10) {
        return new PBBPARemoveBPD20();
    }
    else {
        return null;
    }
}

/**
 *  Create the next Step on a Install Procedure
 * 
 *@param  pb  The CommonDataBean from the previous Step on the 
 *            Procedure, or null if first step.
 *@return  The CommonDataBean for the next Step on the Procedure.
 */
public CommonDataBean getNextInstallBean(CommonDataBean pb) {

    if (pb == null) { // First Step in Procedure
        // Install is two panels: install BPD, connect UPIC cables. Turning BPR back on is left to
        // reset service position.
        return new PBBPAInstallBPD10();
    }
    else if (pb instanceof PBBPAInstallBPD10) {
        return new PBConnectUPICCables10();
    }
    else {
        return null;
    }
}

/**
 *  Create the next Step on a Reset Service Procedure
 * 
 *@param  pb  The CommonDataBean from the previous Step on the 
 *            Procedure, or null if first step.
 *@return  The CommonDataBean for the next Step on the Procedure.
 */
public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

    if (pb == null) { // First Step in Procedure
        // A single step that turns BPR on again, undoing the BPR-off step of set service position.
        return new PBBPATurnBPROn10();
    }
    else {
        return null;
    }
}
}
