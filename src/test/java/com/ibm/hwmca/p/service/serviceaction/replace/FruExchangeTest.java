package com.ibm.hwmca.p.service.serviceaction.replace;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.p.service.ServicePanelUser;
import com.ibm.hwmca.p.service.io.mantis.fru.MantisPowerSupply;
import com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A power supply of an I/O enclosure is exchanged (REPLACE_FRU, started by Repair and Verify
 * on the system and location given): the location resolves through the system's shipped FRU
 * table, the user checks that the enclosure's other power supplies carry the load, and is led
 * through the removal and installation panels while the enclosure stays powered on.
 */
public class FruExchangeTest
{
    @Test
    public void aRedundantPowerSupplyIsExchangedWithTheEnclosurePoweredOn() throws Exception
    {
        ServicePanelUser.consoleData();
        ServicePanelUser user = new ServicePanelUser();
        user.answers.put("PBCommonQueryFRUAvailable", "RadioButton1");
        user.answers.put("PBPowerFruRedundancySelect", "RadioButton1");
        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.REPLACE_FRU.getValue());
        userData.put(RepairAndVerifyTasklet.SYSTEM_MTMS_KEY, "9119-595/0200ABC");
        userData.put(RepairAndVerifyTasklet.LOCATIONS_KEY, new String[] {"U5791.001.0200ABC-E1"});
        user.repairAndVerify(userData);

        MantisPowerSupply fru = (MantisPowerSupply)((List)userData.get("FRU_LIST")).get(0);
        assertEquals("U5791.001.0200ABC-E1", fru.getProperty("LOCATION"));
        assertEquals(Boolean.TRUE, fru.getProperty("EXCHANGED"));
        // the other power supplies carry the load: the supply is exchanged with the power on
        assertEquals("[PBCommonQueryFRUAvailable, PBMantisRedundancyCheckPowerSupply10, PBPowerFruRedundancySelect, "
            + "PBMantisRemovePowerSupplyWithPowerOn10, PBMantisRemoveRearCover10, PBMantisRemovePowerSupply20, "
            + "PBMantisInstallPowerSupply10, PBMantisLedCheckPowerSupply, PBMantisInstallRearCover10, PBCommonVerifySuccessful]",
            user.shown.toString());
        assertEquals("Before the power supply is removed, check that the other power supplies of the enclosure are working: "
            + "their LEDs must be on at U5791.001.0200ABC-E2 and U5791.001.0200ABC-E3.", user.texts.get(1));
    }
}
