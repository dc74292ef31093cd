package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallBPJ10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveBPJ20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveBPJWithPowerOff10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * The BPJ is handled as a non-concurrent CEC unit. Set service position uses the power-off panel,
 * and reset service position powers the CEC back on. Each procedure has at most one step.
 */
public class PIBPABpj extends DefaultNonConcurrentCecFru {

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

    if (pb == null) { // First Step in Procedure
        // A single step; any later call ends the procedure.
        return new PBSqIHRemoveBPJWithPowerOff10();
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
        // Removal is a single panel with no status check.
        return new PBSqIHRemoveBPJ20();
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
        // Install is a single panel.
        return new PBSqIHInstallBPJ10();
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
        // The single CEC power-on panel is the counterpart of the power-off panel shown in set
        // service position.
        return new PBSqHCECPowerOn();
    }
    else {
        return null;
    }
}
}
