package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPF10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPF20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPFWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPFWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBConnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBDisconnectBPFUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.BpaResidentFru;

/**
 * Step sequencer for the BPF. It is shaped like the BPC, but removal uses a BPF-specific cable
 * disconnect panel.
 */
public class PIBPABpf extends PIDefaultBpaFru implements BpaResidentFru {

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
    else if ((pb instanceof PBBPARemoveBPFWithPowerOn10) ||
             (pb instanceof PBBPARemoveBPFWithPowerOff10)) {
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
        // Only "REDUNDANT" and "REDUNDANT_POWER_OFF" start a removal. Any other status returns
        // null.
        sFruRedundancyStatus = this.getRedundancyStatus();
        if (sFruRedundancyStatus.equals("REDUNDANT")) {
            return new PBBPARemoveBPFWithPowerOn10();
        }
        else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
            return new PBBPARemoveBPFWithPowerOff10();
        }
        else {
            return null;
        }
    }
    else if ((pb instanceof PBBPARemoveBPFWithPowerOn10) ||
             (pb instanceof PBBPARemoveBPFWithPowerOff10)) {
        return new PBESDWarning10();
    }
    else if (pb instanceof PBESDWarning10) {
        return new PBBPATurnBPROff10();
    }
    else if (pb instanceof PBBPATurnBPROff10) {
        // The disconnect step is PBDisconnectBPFUPICCables10, while install reconnects with the
        // generic PBConnectUPICCables10. The full removal is: power variant, ESD warning, BPR off,
        // disconnect, remove BPF (5 panels).
        return new PBDisconnectBPFUPICCables10();
    }
    else if (pb instanceof PBDisconnectBPFUPICCables10) {
        return new PBBPARemoveBPF20();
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
        // Install is three panels: install BPF, connect UPIC cables, turn BPR on.
        return new PBBPAInstallBPF10();
    }
    else if (pb instanceof PBBPAInstallBPF10) {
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
