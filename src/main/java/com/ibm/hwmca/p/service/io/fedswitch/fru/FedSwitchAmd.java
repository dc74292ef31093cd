/*
 * Supplies the panel sequences for servicing the fan. Each getNext method takes the panel just
 * shown, or null to start, and returns the next panel, or null once its sequence has nothing more.
 * Set-service-position shows the powered-on fan removal panel and then the ESD warning. Remove and
 * install each show one panel, and reset-service-position shows none.
 */
package com.ibm.hwmca.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchInstallIOSubsystemFan10;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchRemoveIOSubsystemFan20;
import com.ibm.hwmca.p.service.io.fedswitch.panel.PBFedSwitchRemoveIOSubsystemFanWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

public class FedSwitchAmd extends PIDefaultBpaFru implements PIIODrawerResidentBpaControlled
{
    private String sFruRedundancyStatus;

    /**
     * Trace: null gives the power-on removal panel, that panel gives PBESDWarning10, and the
     * warning or any other bean gives null.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean cdb)
    {
       if (cdb == null)
       {
		return new PBFedSwitchRemoveIOSubsystemFanWithPowerOn10();
       }
       else if (cdb instanceof PBFedSwitchRemoveIOSubsystemFanWithPowerOn10)
       {
            return new PBESDWarning10();
       }

       return null;
    }

    /**
     * The single removal panel is returned only for the null start call; any later call ends the
     * sequence.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean cdb)
    {
        if (cdb == null)
        {
            return new PBFedSwitchRemoveIOSubsystemFan20();
        }

        return null;
    }

    /**
     * The single install panel is returned only for the null start call.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean cdb)
    {
        if (cdb == null)
        {
            return new PBFedSwitchInstallIOSubsystemFan10();
        }

        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdb)
    {
       return null;
    }
}
