/*
 * Puts incidents into a routine's pending pool under an id, runs analyze with an event naming that
 * pool, and compares the pool's contents afterwards as a set. Each incident wraps a problem
 * stamped with a last-reported time; system incidents carry a PIProblem with a refcode and a
 * failing system. The distributed system routine must keep a console problem and a system problem.
 * The Rio routine runs after a rioRefCode.xml is written under the "paconfig" path of a temporary
 * CONSOLE_PATH, and it must keep all three incidents and add no secondary data events to the first
 * problem.
 */
package com.ibm.hwmca.p.pa.ar;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.event.RioDomainAnalysisEvent;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

/** The analysis routines of the managed systems' pools keep the incidents they are to report. */
public class DistributedAnalysisRoutinesTest {

    /**
     * Stamps the problem's last-reported time before wrapping it, so the routine sees the time
     * through the incident's problem.
     */
    private static CommonServiceIncident incident(CommonProblem problem, long time) {
        problem.setLastReportedTimestamp(time);
        CommonServiceIncident incident = new CommonServiceIncident();
        incident.setProblem(problem);
        return incident;
    }

    /**
     * The refcode is set both on the problem and on its primary DistributedDataEvent; the failing
     * system is the same for every system incident.
     */
    private static CommonServiceIncident systemIncident(String refcode, long time) {
        PIProblem problem = new PIProblem();
        problem.setRefcode(refcode);
        problem.setFailingSystem(new PASystem("9119", "595", "0200ABC"));
        DistributedDataEvent event = new DistributedDataEvent("test");
        event.setRefcode(refcode);
        problem.setPrimaryDataEvent(event);
        return incident(problem, time);
    }

    /**
     * Collects the pool through its iterator into a set, so the check ignores order.
     */
    private static Set contents(IncidentPool pool) {
        Set set = new HashSet();
        for (Iterator i = pool.iterator(); i.hasNext();) {
            set.add(i.next());
        }
        return set;
    }

    @Test
    public void consoleProblemInASystemsPoolStaysInThePool() {
        DistributedSystemAnalysisRoutine routine = new DistributedSystemAnalysisRoutine();
        CommonServiceIncident console = incident(new CommonProblem("console"), 1000);
        CommonServiceIncident system = systemIncident("B3031001", 2000);
        // The pool comes from the routine under "distributed", and the event names the same id so
        // that analyze works on this pool.
        IncidentPool pool = routine.getPendingIncidentPool("distributed");
        pool.add(console);
        pool.add(system);
        CommonServiceAREvent event = new CommonServiceAREvent(this);
        event.setIncidentPoolId("distributed");

        routine.analyze(event);

        // Both incidents must still be in the pool after analysis.
        assertEquals(new HashSet(Arrays.asList(console, system)), contents(pool));
    }

    @Test
    public void rioPoolKeepsTheTopIncidentOfEachTimeFrame() throws Exception {
        File data = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", data.getPath() + File.separator);
        // Written before the routine is created and run; try-with-resources closes the writer so
        // the whole file is on disk first.
        try (FileWriter w = new FileWriter(new File(BaseFileControl.getFilePath("paconfig"), "rioRefCode.xml"))) {
            w.write("<rioErrors><problem refcode=\"B7006970\" priority=\"2\"/></rioErrors>");
        }
        RioDomainAnalysisRoutine routine = new RioDomainAnalysisRoutine();
        // Only the first refcode is in the file (priority 2). The times 1000 and 20000 lie far
        // apart, and the console incident at 1500 falls between them.
        CommonServiceIncident first = systemIncident("B7006970", 1000);
        CommonServiceIncident second = systemIncident("B7006971", 20000);
        CommonServiceIncident console = incident(new CommonProblem("console"), 1500);
        IncidentPool pool = routine.getPendingIncidentPool("rio");
        pool.add(first);
        pool.add(second);
        pool.add(console);
        RioDomainAnalysisEvent event = new RioDomainAnalysisEvent(this);
        event.setIncidentPoolId("rio");

        routine.analyze(event);

        assertEquals(new HashSet(Arrays.asList(first, second, console)), contents(pool));
        // Besides all three staying, the first problem gains no secondary data events from the
        // others.
        assertEquals(0, first.getProblem().getSecondaryDataEventList().size());
    }
}
