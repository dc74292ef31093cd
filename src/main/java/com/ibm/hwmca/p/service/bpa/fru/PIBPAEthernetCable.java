/*
 * Supplies the panel sequence for removing an Ethernet cable in the BPA. Only the removal flow
 * yields a panel, chosen from the FRU's redundancy status; the set-service-position, install and
 * reset flows return null at once.
 */
package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveCableWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveCableWithPowerOn10;

public class PIBPAEthernetCable extends PIDefaultBpaFru {
	
    // Fru Redundancy Status
    private String sFruRedundancyStatus;
    
    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextSetServicePositionBean(CommonDataBean) **/   
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
      return null;
    }

    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextRemoveBean(CommonDataBean) **/   
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        
    // A null previous bean marks the start of removal, so the status is read here and cached in
    // the field; it must be non-null, or the equals call would throw NullPointerException.
    if (pb == null) {
        sFruRedundancyStatus = this.getRedundancyStatus();
        // REDUNDANT leads to the power-on panel and REDUNDANT_POWER_OFF to the power-off panel.
        // Any other status returns null, so no panel is shown.
        if(sFruRedundancyStatus.equals("REDUNDANT")){
            return new PBBPARemoveCableWithPowerOn10();
        } else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")){
            return new PBBPARemoveCableWithPowerOff10();
        } else {
            return null;
        }
    }
    	
      //Not handled by this froth
      return null;
    }    

    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextInstallBean(CommonDataBean) **/   
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
      return null;
    }

    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextResetServicePositionBean(CommonDataBean) **/  	
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
      return null;
    }
}
