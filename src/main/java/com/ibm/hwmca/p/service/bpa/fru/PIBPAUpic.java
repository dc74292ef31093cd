/*
 * Builds the panel sequences for servicing UPIC cables. Removal chooses a power-on or power-off
 * panel from the FRU's redundancy status, and either one is followed by the disconnect panel.
 * Install shows only the connect panel, and the set-service-position and reset flows show no
 * panels.
 */
package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveUPICCableWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveUPICCableWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBConnectUPICCables10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBDisconnectUPICCables10;

public class PIBPAUpic extends PIDefaultBpaFru {
	
private String sFruRedundancyStatus;
    
    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextSetServicePositionBean(CommonDataBean) **/   
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
      return null;
    }

    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextRemoveBean(CommonDataBean) **/   
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        
    if (pb == null) {
        // The status is read once, at the start of removal. Later steps do not consult the cached
        // field; they branch on the class of the previous bean instead.
        sFruRedundancyStatus = this.getRedundancyStatus();
        if(sFruRedundancyStatus.equals("REDUNDANT")){
            return new PBBPARemoveUPICCableWithPowerOn10();
        } else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")){
            return new PBBPARemoveUPICCableWithPowerOff10();
        } else {
            // Any status other than REDUNDANT or REDUNDANT_POWER_OFF yields no panel, so removal
            // ends before the disconnect step is reached.
            return null;
        }
    }
        
      // Both removal variants converge on the same disconnect panel, and after it the flow ends.
      if (pb instanceof PBBPARemoveUPICCableWithPowerOn10 ||
              pb instanceof PBBPARemoveUPICCableWithPowerOff10) {
    	  //Disconnect UPIC cables (PBDisconnectUPICCables10)
    	  return new PBDisconnectUPICCables10();
      }
    	
      //Not handled by this froth
      return null;
    }    

    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextInstallBean(CommonDataBean) **/   
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) {
        	//Connect UPIC cables (PBConnectUPICCables10)
        	return new PBConnectUPICCables10();
        }
      	//Not handled by this froth
        return null;
      }

    /** @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#getNextResetServicePositionBean(CommonDataBean) **/  	
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
      return null;
    }
}
