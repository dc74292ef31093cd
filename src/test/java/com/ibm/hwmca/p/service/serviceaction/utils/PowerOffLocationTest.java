package com.ibm.hwmca.p.service.serviceaction.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.p.service.ServicePanelUser;
import com.ibm.hwmca.p.service.io.mantis.fru.MantisEnclosure;
import com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The power off utility for an I/O enclosure location, started by Repair and Verify on the
 * system and location given (a problem made of the location, in utility mode, that no problem
 * manager keeps): the enclosure is resolved, its service effect is shown, and it is powered off
 * once the user confirms.
 */
public class PowerOffLocationTest
{
    private static Map powerOff(ServicePanelUser user) throws Exception
    {
        ServicePanelUser.consoleData();
        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.POWER_OFF.getValue());
        userData.put(RepairAndVerifyTasklet.SYSTEM_MTMS_KEY, "9119-595/0200ABC");
        userData.put(RepairAndVerifyTasklet.LOCATIONS_KEY, new String[] {"U5791.001.0200ABC"});
        user.repairAndVerify(userData);
        return userData;
    }

    @Test
    public void anEnclosureIsPoweredOffOnceTheUserConfirms() throws Exception
    {
        ServicePanelUser user = new ServicePanelUser();
        Map userData = powerOff(user);

        List frus = (List)userData.get("FRU_LIST");
        MantisEnclosure enclosure = (MantisEnclosure)frus.get(0);
        assertEquals("U5791.001.0200ABC", enclosure.getProperty("LOCATION"));
        // its redundancy is unknown here: the user is asked to power it off, and confirms
        assertEquals("[PBBPAPowerOff, PBBPAConfirmPowerOff]", user.shown.toString());
        assertEquals("REDUNDANT_POWER_OFF", enclosure.getRedundancyStatus());
    }

    @Test
    public void theUserCanDelayThePowerOff() throws Exception
    {
        ServicePanelUser user = new ServicePanelUser();
        user.answers.put("PBBPAPowerOff", "RadioButton2");
        Map userData = powerOff(user);

        assertEquals("[PBBPAPowerOff]", user.shown.toString());
        assertEquals("DELAY", ((MantisEnclosure)((List)userData.get("FRU_LIST")).get(0)).getRedundancyStatus());
    }
}
