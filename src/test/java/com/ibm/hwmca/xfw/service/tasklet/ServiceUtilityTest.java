/*
 * Drives Repair and Verify through ServicePanelUser.repairAndVerify with a plain user data map in
 * three ways: once per service utility, once with a location that lacks its serial, and once
 * through a problem data file written into the console data. Each test first gets the console data
 * path from ServicePanelUser.consoleData(). It then judges the run only by the first RVTrace_
 * file, under that path's data/service folder, whose name starts with the action type. That trace
 * must contain "ServiceAction completed" and must not contain "exception caught".
 */
package com.ibm.hwmca.xfw.service.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.p.service.ServicePanelUser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The service utilities (service lock, identify, activate and deactivate at FRU, system and
 * application level) started by Repair and Verify on the system and location given: the system
 * resolves through its shipped FRU table and each utility runs on the FRU at the location to its
 * end, as the service trace of the console data tells.
 */
public class ServiceUtilityTest
{
    @Test
    public void eachUtilityRunsToItsEndOnTheFruAtTheLocation() throws Exception
    {
        Path console = ServicePanelUser.consoleData();
        // The ten utilities run in turn against the same console data, and each SET_ or DEACTIVATE
        // entry has its RESET_ or ACTIVATE counterpart later in the list.
        String[] utilities = {"SET_SERVICE_LOCK", "SET_IDENTIFY", "FRU_LEVEL_DEACTIVATE", "SYSTEM_LEVEL_DEACTIVATE",
            "APPLICATION_LEVEL_DEACTIVATE", "FRU_LEVEL_ACTIVATE", "SYSTEM_LEVEL_ACTIVATE", "APPLICATION_LEVEL_ACTIVATE",
            "RESET_IDENTIFY", "RESET_SERVICE_LOCK"};
        for (int i = 0; i < utilities.length; i++) {
            String utility = utilities[i];
            // A new user and map on each pass keep the shown panels and MANAGED_SYSTEM of one
            // utility out of the next one's checks.
            ServicePanelUser user = new ServicePanelUser();
            Map userData = new HashMap();
            userData.put("rvType", utility);
            userData.put(RepairAndVerifyTasklet.SYSTEM_MTMS_KEY, "9117-570/10ABCDE");
            userData.put(RepairAndVerifyTasklet.LOCATIONS_KEY, new String[] {"U9117.570.10ABCDE-E1"});
            user.repairAndVerify(userData);

            // repairAndVerify puts the resolved system back into the same map; its type 9117 is
            // the part of "9117-570/10ABCDE" before the dash.
            assertEquals("9117", ((ManagedSystem)userData.get("MANAGED_SYSTEM")).getType());
            // "[]" is how an empty list prints, so the user must be shown no panel for any
            // utility.
            assertEquals("[]", user.shown.toString());
            // If no trace name matches, listFiles gives an empty array and traces[0] throws, which
            // fails the test.
            File[] traces = console.resolve("data/service").toFile().listFiles((dir, name) -> name.startsWith("RVTrace_" + utility));
            String trace = new String(Files.readAllBytes(traces[0].toPath()));
            assertTrue(trace, trace.contains("RepairAndVerifyTasklet$Utility") && trace.contains("ServiceAction completed"));
            assertTrue(trace, !trace.contains("exception caught"));
        }
    }

    @Test
    public void aLocationWithoutSerialButWithASuffixIsCompletedAndRuns() throws Exception
    {
        Path console = ServicePanelUser.consoleData();
        Map userData = new HashMap();
        userData.put("rvType", "SET_IDENTIFY");
        userData.put(RepairAndVerifyTasklet.SYSTEM_MTMS_KEY, "9117-570/10ABCDE");
        // The location lacks the serial between the model and "-E1"; the test checks only that the
        // SET_IDENTIFY trace completes without an exception caught.
        userData.put(RepairAndVerifyTasklet.LOCATIONS_KEY, new String[] {"U9117.570-E1"});
        new ServicePanelUser().repairAndVerify(userData);

        File[] traces = console.resolve("data/service").toFile().listFiles((dir, name) -> name.startsWith("RVTrace_SET_IDENTIFY"));
        String trace = new String(Files.readAllBytes(traces[0].toPath()));
        assertTrue(trace, trace.contains("ServiceAction completed") && !trace.contains("exception caught"));
    }

    @Test
    public void theProblemDataFileOfTheConsoleDataStartsItsUtility() throws Exception
    {
        Path console = ServicePanelUser.consoleData();
        // index=1 ties location.1, the enclosure.*.1 keys and id.1 to one entry; id.1 is left
        // empty.
        Files.write(console.resolve("data/problemdata.properties"), ("serviceaction.type=SET_IDENTIFY\n"
            + "system.type=9117\nsystem.model=570\nsystem.serial=10ABCDE\nindex=1\nlocation.1=U9117.570.10ABCDE-E1\n"
            + "enclosure.type.1=9117\nenclosure.model.1=570\nenclosure.serial.1=10ABCDE\nid.1=\n").getBytes());
        // as the task gives it when the user types a problem number, which the file's action replaces
        Map userData = new HashMap();
        userData.put("rvType", "REPAIR_PROBLEM");
        userData.put(RepairAndVerifyTasklet.PROBLEM_NUMBER_KEY, "1");
        new ServicePanelUser().repairAndVerify(userData);

        File[] traces = console.resolve("data/service").toFile().listFiles((dir, name) -> name.startsWith("RVTrace_SET_IDENTIFY"));
        // Exactly one SET_IDENTIFY trace shows that the action ran once, under the type from the
        // file and not under REPAIR_PROBLEM.
        assertEquals(1, traces.length);
        String trace = new String(Files.readAllBytes(traces[0].toPath()));
        assertTrue(trace, trace.contains("ServiceAction completed") && !trace.contains("exception caught"));
    }
}
