package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDca;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallDCA10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveDCA20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveDCAWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveDCAWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

/**
 * A distributed converter assembly of the CEC cage, powered by the bulk power. It is removed with
 * the power on when the other DCAs carry the load, else with its power domain off.
 */
public class SqHDca extends PIDefaultBpaFru implements PIDca {

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if (pb == null) {
            String status = getRedundancyStatus();
            if (status.equals("REDUNDANT")) {
                return new PBSqHRemoveDCAWithPowerOn10();
            }
            if (status.equals("REDUNDANT_POWER_OFF")) {
                return new PBSqHRemoveDCAWithPowerOff10();
            }
            return null;
        }
        if (pb instanceof PBSqHRemoveDCAWithPowerOn10 || pb instanceof PBSqHRemoveDCAWithPowerOff10) {
            return new PBESDWarning10();
        }
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        return pb == null ? new PBSqHRemoveDCA20() : null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        return pb == null ? new PBSqHInstallDCA10() : null;
    }
}
