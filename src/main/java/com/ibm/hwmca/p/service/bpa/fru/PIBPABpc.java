package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPC10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPC20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPCWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPCWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBConnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBDisconnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.BpaResidentFru;

/**
 * Step sequencer for the BPC. Each getNext method takes the previous step bean (null at the start)
 * and returns the next one, and a null return ends the procedure.
 */
public class PIBPABpc extends PIDefaultBpaFru implements BpaResidentFru {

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

    // Every branch returns null, so this procedure has no steps for this unit.
    if (pb == null) { // First Step in Procedure
        return null;
    }
    else if ((pb instanceof PBBPARemoveBPCWithPowerOn10) ||
             (pb instanceof PBBPARemoveBPCWithPowerOff10)) {
        return null;
    }
    else if (pb instanceof PBESDWarning10) {
        return null;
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
        // The status is read only at the first step and kept in the field. Only the exact strings
        // "REDUNDANT" and "REDUNDANT_POWER_OFF" start a removal; any other status returns null and
        // no step is shown.
        sFruRedundancyStatus = this.getRedundancyStatus();
        if (sFruRedundancyStatus.equals("REDUNDANT")) {
            return new PBBPARemoveBPCWithPowerOn10();
        }
        else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
            return new PBBPARemoveBPCWithPowerOff10();
        }
        else {
            return null;
        }
    }
    else if ((pb instanceof PBBPARemoveBPCWithPowerOn10) ||
             (pb instanceof PBBPARemoveBPCWithPowerOff10)) {
        // Both power variants lead to the same ESD warning, so the rest of the sequence is shared.
        // The full removal is: power variant, ESD warning, turn BPR off, disconnect UPIC cables,
        // remove BPC (5 panels).
        return new PBESDWarning10();
    }
    else if (pb instanceof PBESDWarning10) {
        return new PBBPATurnBPROff10();
    }
    else if (pb instanceof PBBPATurnBPROff10) {
        return new PBDisconnectUPICCables10();
    }
    else if (pb instanceof PBDisconnectUPICCables10) {
        return new PBBPARemoveBPC20();
    }
    else {
        // This also covers PBBPARemoveBPC20, the last removal step.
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
        // Installation is three panels: install BPC, connect UPIC cables, then turn BPR on.
        return new PBBPAInstallBPC10();
    }
    else if (pb instanceof PBBPAInstallBPC10) {
        return new PBConnectUPICCables10();
    }
    else if (pb instanceof PBConnectUPICCables10) {
        return new PBBPATurnBPROn10();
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

    // Both branches return null, so there is no reset step for this unit.
    if (pb == null) { // First Step in Procedure
        return null;
    }
    else {
        return null;
    }
}
}
