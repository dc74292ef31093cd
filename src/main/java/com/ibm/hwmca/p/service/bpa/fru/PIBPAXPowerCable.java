/*
 * Picks the removal panel for a power cable from the FRU's redundancy status, using the same
 * power-on and power-off cable panels as the Ethernet cable FRU. Every other flow returns null, as
 * does any step after the first removal panel.
 */
package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveCableWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveCableWithPowerOn10;

public class PIBPAXPowerCable extends PIDefaultBpaFru {
	
    // Fru Redundancy Status
    private String sFruRedundancyStatus;

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
      return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        
    if (pb == null) {
        sFruRedundancyStatus = this.getRedundancyStatus();
        if(sFruRedundancyStatus.equals("REDUNDANT")){
            return new PBBPARemoveCableWithPowerOn10();
        } else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")){
            return new PBBPARemoveCableWithPowerOff10();
        } else {
            return null;
        }
    }

      // A non-null previous bean means the single removal panel has already been shown, so the
      // flow ends here.
      return null;
    }    

    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
      return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
      return null;
    }
}
