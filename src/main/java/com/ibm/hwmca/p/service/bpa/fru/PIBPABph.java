package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallBPH10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveBPH20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveBPHWithPowerOn10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultConcurrentCecFru;

/**
 * The BPH is handled as a concurrent CEC unit, with panels from the sqih package. Each procedure
 * has at most one step, so any non-null previous bean ends it.
 */
public class PIBPABph extends DefaultConcurrentCecFru {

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
        // Set service position is the single power-on removal panel.
        return new PBSqIHRemoveBPHWithPowerOn10();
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
        // Removal is a single panel with no redundancy check here.
        return new PBSqIHRemoveBPH20();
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
        return new PBSqIHInstallBPH10();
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
