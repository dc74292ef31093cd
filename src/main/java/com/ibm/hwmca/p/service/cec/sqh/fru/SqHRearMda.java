/*
 * Supplies the panel sequences for servicing a rear MDA, built like the outer MDA handler: null
 * asks for a sequence's first panel, the finished panel asks for the next, and null ends it. The
 * set-service-position panel depends on the redundancy status and is followed by the ESD warning.
 * Remove and install each show a single rear MDA panel, and reset shows none.
 */
package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallRearMDA10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMDAWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMDAWithPowerOn10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveRearMDA20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

public class SqHRearMda extends PIDefaultBpaFru {
    
    /**
     * Written only by the first set-service-position call and compared within that call.
     */
    private String sFruRedundancyStatus;
    
    
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if ( pb == null ) {            
            sFruRedundancyStatus = getRedundancyStatus();
            // For example, REDUNDANT_POWER_OFF gives PBSqHRemoveMDAWithPowerOff10, while any
            // unlisted status returns null at once.
            if ( sFruRedundancyStatus.equals("REDUNDANT") ) {
                return new PBSqHRemoveMDAWithPowerOn10();
            }
            else if ( sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF") ) {                
                return new PBSqHRemoveMDAWithPowerOff10();
            } else {
                return null;
            }
        } else {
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
    
    public CommonDataBean getNextRemoveBean(CommonDataBean pb){
        if ( pb == null )
            return new PBSqHRemoveRearMDA20();
      else 
            return null;
    }
      
    public CommonDataBean getNextInstallBean(CommonDataBean pb){
	if ( pb == null ) {
	    return new PBSqHInstallRearMDA10();
	} else {
	    return null;
	}
    }
}
