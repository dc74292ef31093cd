/*
 * Drives the service panels for removing and installing the inner MDA. The set-service-position
 * flow reads the FRU's redundancy status at its start, picks a power-on or power-off removal panel
 * from it, and then shows the ESD warning. Removal and install each show a single panel, and reset
 * shows none.
 */
package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallInnerMDA10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMDAWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMDAWithPowerOn10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveInnerMDA20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

/**
 * Service flow for the inner MDA. Each getNext method treats a null bean as the start of its flow
 * and otherwise returns the panel that follows the given one. A null return ends the flow.
 */
public class SqHInnerMda extends PIDefaultBpaFru {
    /**
     * Set only when the set-service-position flow starts, and replaced each time that flow
     * restarts.
     */
    private String sFruRedundancyStatus;
    
    
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if ( pb == null ) {            
            sFruRedundancyStatus = getRedundancyStatus();
            if ( sFruRedundancyStatus.equals("REDUNDANT") ) {
                return new PBSqHRemoveMDAWithPowerOn10();
            }
            else if ( sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF") ) {                
                return new PBSqHRemoveMDAWithPowerOff10();
            } else {
                // Any status other than the two above ends the flow before a panel appears.
                return null;
            }
        } else {
            // Either removal panel leads to the ESD warning, and the flow ends after the warning.
            if ( pb instanceof PBSqHRemoveMDAWithPowerOn10  ||
                pb instanceof PBSqHRemoveMDAWithPowerOff10 ) {                
                return new PBESDWarning10();
            } else {
                return null;
            }
        }
    }
    
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    }
    
    /**
     * A null bean gives the removal panel, and any later bean ends the flow.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb){
        if ( pb == null )
            return new PBSqHRemoveInnerMDA20();
      else 
            return null;
    }
      
    public CommonDataBean getNextInstallBean(CommonDataBean pb){
        if ( pb == null ) {
            return new PBSqHInstallInnerMDA10();
        } else {
            return null;
        }            
    }
}
