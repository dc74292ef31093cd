/*
 * Drives the panel sequences for removing and installing the DCA, choosing the removal path from
 * the FRU's redundancy status; set and reset service position have no panels. Removal runs a start
 * panel, then the ESD warning, then the final removal panel. Install shows a single panel.
 */
package com.ibm.hwmca.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDca;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchInstallDCA10;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchRemoveDCA20;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchRemoveDCAWithPowerOff10;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchRemoveDCAWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

public class FedSwitchDca extends PIDefaultBpaFru implements PIDca, PIIODrawerResidentBpaControlled
{
    /**
     * Holds the status read at the start of the latest removal sequence; only the null branch of
     * getNextRemoveBean writes it.
     */
    private String sFruRedundancyStatus;

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean cdb)
    {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean cdb)
    {
        if (cdb == null)
        {
            // The status is read once, on the null call. Example: "REDUNDANT" gives the power-on
            // panel, "REDUNDANT_POWER_OFF" gives the power-off panel, and any other value returns
            // null, so no removal panels are shown.
            sFruRedundancyStatus = getRedundancyStatus();

            if (sFruRedundancyStatus.equals("REDUNDANT"))
            {
                return new PBFedSwitchRemoveDCAWithPowerOn10();
            }
            else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF"))
            {
                return new PBFedSwitchRemoveDCAWithPowerOff10();
            }
            else
            {
                return null;
            }
        }
        else if ((cdb instanceof PBFedSwitchRemoveDCAWithPowerOn10) ||
		(cdb instanceof PBFedSwitchRemoveDCAWithPowerOff10))
        {
            return new PBESDWarning10();
        }
        else if (cdb instanceof PBESDWarning10)
        {
             return new PBFedSwitchRemoveDCA20();
        }

        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean cdb)
    {
        if (cdb == null)
       {
		return new PBFedSwitchInstallDCA10();
       }
       else
       {
		return null;
       }
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdb)
    {
       return null;
    }

}
