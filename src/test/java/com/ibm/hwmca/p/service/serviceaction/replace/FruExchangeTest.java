package com.ibm.hwmca.p.service.serviceaction.replace;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.p.service.ServicePanelUser;
import com.ibm.hwmca.p.service.io.mantis.fru.MantisPowerSupply;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * S2: a power supply of an I/O enclosure is exchanged (REPLACE_FRU through PIReplaceFrus): the
 * location resolves through the system's FRU table, the user checks that the enclosure's other
 * power supply carries the load, and is led through the removal and installation panels while the
 * enclosure stays powered on.
 */
public class FruExchangeTest
{
    @Test
    public void aRedundantPowerSupplyIsExchangedWithTheEnclosurePoweredOn() throws Exception
    {
        // the console data: the rules of the service actions and the FRU tables, as the start copies them
        Path console = Files.createTempDirectory("console");
        Path service = Paths.get("data/service");
        try (Stream<Path> files = Files.walk(service)) {
            for (Path f : (Iterable<Path>)files::iterator) {
                Path to = console.resolve("data/service").resolve(service.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to); else Files.copy(f, to);
            }
        }
        System.setProperty("CONSOLE_PATH", console.toString() + File.separator);

        CommonPaFru part = new CommonPaFru();
        part.addLocation("U5791.001.0200ABC-E1");
        PASystem enclosure = new PASystem();
        enclosure.setMachineType("5791");
        enclosure.setMachineModel("001");
        enclosure.setMachineSerial("0200ABC");
        part.setEnclosureSystem(enclosure);
        CommonProblem problem = new CommonProblem();
        problem.addPart(part);

        ServicePanelUser user = new ServicePanelUser();
        user.answers.put("PBCommonQueryFRUAvailable", "RadioButton1");
        user.answers.put("PBPowerFruRedundancySelect", "RadioButton1");
        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.REPLACE_FRU.getValue());
        userData.put("MANAGED_SYSTEM", new ManagedSystem("9119", "595", "0200ABC"));
        userData.put("SERVICEABLE_EVENT", problem);
        userData.put("DISPLAY_HANDLE", user);
        try {
            new PIReplaceFrus().start(userData);
        } finally {
            ((ProblemMonitor)userData.get("PROBLEM_MONITOR")).stop();
        }

        MantisPowerSupply fru = (MantisPowerSupply)((List)userData.get("FRU_LIST")).get(0);
        assertEquals("U5791.001.0200ABC-E1", fru.getProperty("LOCATION"));
        assertEquals(Boolean.TRUE, fru.getProperty("EXCHANGED"));
        // the other power supply carries the load: the supply is exchanged with the power on
        assertEquals("[PBCommonQueryFRUAvailable, PBMantisRedundancyCheckPowerSupply10, PBPowerFruRedundancySelect, "
            + "PBMantisRemovePowerSupplyWithPowerOn10, PBMantisRemoveRearCover10, PBMantisRemovePowerSupply20, "
            + "PBMantisInstallPowerSupply10, PBMantisLedCheckPowerSupply, PBMantisInstallRearCover10, PBCommonVerifySuccessful]",
            user.shown.toString());
    }
}
