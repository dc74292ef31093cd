package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAConnectLineCord10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPADisconnectLineCord10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallAllBPD10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallAllBPR10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPC10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPE10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPF10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveAllBPD20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveAllBPR20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPC20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPE20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPEWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPEWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPF20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnIBFOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnIBFOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBConnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBDisconnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.BpaResidentFru;

/**
 * Step sequencer for the BPE. Removal takes out the surrounding units before the BPE itself, and
 * install puts them back in exactly the reverse order.
 */
public class PIBPABpe extends PIDefaultBpaFru implements BpaResidentFru {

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
    else if ((pb instanceof PBBPARemoveBPEWithPowerOn10) ||
             (pb instanceof PBBPARemoveBPEWithPowerOff10)) {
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
        // Only "REDUNDANT" and "REDUNDANT_POWER_OFF" start a removal. Any other status returns
        // null and nothing is shown.
        sFruRedundancyStatus = this.getRedundancyStatus();
        if (sFruRedundancyStatus.equals("REDUNDANT")) {
            return new PBBPARemoveBPEWithPowerOn10();
        }
        else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
            return new PBBPARemoveBPEWithPowerOff10();
        }
        else {
            return null;
        }
    }
    else if ((pb instanceof PBBPARemoveBPEWithPowerOn10) ||
             (pb instanceof PBBPARemoveBPEWithPowerOff10)) {
        // From here each bean has exactly one successor: ESD warning, BPR off, IBF off, disconnect
        // line cord, disconnect UPIC cables, remove BPF, remove all BPR, remove BPC, remove all
        // BPD, remove BPE. Counting the power variant, a removal shows 11 panels.
        return new PBESDWarning10();
    }
    else if (pb instanceof PBESDWarning10) {
        return new PBBPATurnBPROff10();
    }
    else if (pb instanceof PBBPATurnBPROff10) {
        return new PBBPATurnIBFOff10();
    }
    else if (pb instanceof PBBPATurnIBFOff10) {
        return new PBBPADisconnectLineCord10();
    }
    else if (pb instanceof PBBPADisconnectLineCord10) {
        return new PBDisconnectUPICCables10();
    }
    else if (pb instanceof PBDisconnectUPICCables10) {
        return new PBBPARemoveBPF20();
    }
    else if (pb instanceof PBBPARemoveBPF20) {
        return new PBBPARemoveAllBPR20();
    }
    else if (pb instanceof PBBPARemoveAllBPR20) {
        return new PBBPARemoveBPC20();
    }
    else if (pb instanceof PBBPARemoveBPC20) {
        return new PBBPARemoveAllBPD20();
    }
    else if (pb instanceof PBBPARemoveAllBPD20) {
        return new PBBPARemoveBPE20();
    }
    else {
        // This also covers PBBPARemoveBPE20, the last removal step.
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
        // Install order: BPE, all BPD, BPC, all BPR, BPF, connect UPIC cables, connect line cord,
        // IBF on, BPR on (9 panels). This mirrors removal after the ESD warning; keep the two
        // chains in step when either changes.
        return new PBBPAInstallBPE10();
    }
    else if (pb instanceof PBBPAInstallBPE10) {
        return new PBBPAInstallAllBPD10();
    }
    else if (pb instanceof PBBPAInstallAllBPD10) {
        return new PBBPAInstallBPC10();
    }
    else if (pb instanceof PBBPAInstallBPC10) {
        return new PBBPAInstallAllBPR10();
    }
    else if (pb instanceof PBBPAInstallAllBPR10) {
        return new PBBPAInstallBPF10();
    }
    else if (pb instanceof PBBPAInstallBPF10) {
        return new PBConnectUPICCables10();
    }
    else if (pb instanceof PBConnectUPICCables10) {
        return new PBBPAConnectLineCord10();
    }
    else if (pb instanceof PBBPAConnectLineCord10) {
        return new PBBPATurnIBFOn10();
    }
    else if (pb instanceof PBBPATurnIBFOn10) {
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
