package com.ibm.hwmca.p.service.serviceaction.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.p.service.ServicePanelUser;
import com.ibm.hwmca.p.service.io.mantis.fru.MantisEnclosure;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * S3: the power off utility for an I/O enclosure location, as the repair and verify task hands it
 * on (a problem made of the location, in utility mode): the enclosure is resolved, its service
 * effect is shown, and it is powered off once the user confirms.
 */
public class PowerOffLocationTest
{
    private static Map powerOff(ServicePanelUser user) throws Exception
    {
        System.setProperty("CONSOLE_PATH", new File("").getAbsolutePath());
        CommonPaFru location = new CommonPaFru();
        location.setId("UTILITY_MODE");
        location.addLocation("U5791.001.0200ABC");
        PASystem enclosure = new PASystem();
        enclosure.setMachineType("5791");
        enclosure.setMachineModel("001");
        enclosure.setMachineSerial("0200ABC");
        location.setEnclosureSystem(enclosure);
        CommonProblem problem = new CommonProblem();
        problem.addPart(location);

        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.POWER_OFF.getValue());
        userData.put("UTILITY_MODE", Boolean.TRUE);
        userData.put("MANAGED_SYSTEM", new ManagedSystem("9119", "595", "0200ABC"));
        userData.put("SERVICEABLE_EVENT", problem);
        userData.put("DISPLAY_HANDLE", user);
        new PIPowerOffLocation().start(userData);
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
