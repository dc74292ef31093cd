/*
 * Drives problem analysis end to end from a console log entry. Class setup starts analysis once,
 * with a temporary console path, a user context on the thread, and a copy of the shipped console
 * configuration whose HardwareAnalysis entry is cut from 30 to 2, so each wait lasts only seconds.
 * Each test writes entries through log, then polls the problem manager with waitForProblem or
 * counts with problems. Both tests share the one analysis instance and its problem list, so they
 * use distinct reference codes to stay apart.
 */
package com.ibm.hwmca.base.pa.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.attention.CommonProblemAttention;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An entry of the console's log becomes a problem through the shipped problem analysis
 * configuration and class 15 rule base (the hardware analysis window shortened to two seconds):
 * the log listener hands the entry to the console log event generator, the class 15 analysis finds
 * its rule, and after the window the pool is analyzed, checked for duplicates and its problem
 * opened, with a hardware message on the console.
 */
public class ConsoleLogProblemTest {

    @BeforeClass
    public static void startProblemAnalysis() throws Exception {
        // Each run gets its own empty temporary folder for console data, apart from any earlier
        // run.
        File data = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", data.getPath() + File.separator);
        CommonSystem.getCommonSystem().setLocation(3);
        // The context is attached to this setup thread, the same thread that runs the analysis
        // start below.
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        File folder = new File(BaseFileControl.getFilePath("paconfig"));
        String config;
        try (InputStream in = ProblemAnalysisManager.class.getResourceAsStream("paconfig/config_console.xml")) {
            config = new String(in.readAllBytes(), "UTF-8");
        }
        // The copy is written under the paconfig folder before Init runs, so analysis reads the
        // shortened window. If the shipped entry ever differs in its exact text, replace changes
        // nothing, the shipped window stays, and the ten second polls below may run out.
        Files.write(new File(folder, "config_console.xml").toPath(),
                config.replace("<entry name=\"HardwareAnalysis\">30</entry>", "<entry name=\"HardwareAnalysis\">2</entry>").getBytes("UTF-8"));
        // Because this method is annotated @BeforeClass, analysis starts once for both tests.
        new ProblemAnalysisManager.Init().run();
    }

    private static void log(String refcode) {
        // One item of type 3 carrying the reference code is added to an entry with these header
        // values. A null result from log() fails the test at once.
        Log log = new Log((byte) 0x15, (byte) 0, (short) 0, "HWDATA", null, null, null, null);
        log.add((byte) 3, refcode);
        assertNotNull(log.log());
    }

    /**
     * Polls up to 100 times with 100 ms pauses, about ten seconds, which covers the two second
     * window. Returns the first open problem of the code, or null when time runs out. Problems of
     * the code in any other state are passed over.
     */
    private static CommonProblem waitForProblem(String refcode) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Iterator p = ProblemManager.getProblemManager().getAllProblems().iterator(); p.hasNext();) {
                CommonProblem problem = (CommonProblem) p.next();
                if (problem.getRefcode().equals(refcode) && problem.getProblemState() == Problem.STATE_OPEN) {
                    return problem;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Unlike waitForProblem, this counts problems of the code in every state, so a second problem
     * that was closed would still be counted.
     */
    private static int problems(String refcode) throws Exception {
        int count = 0;
        for (Iterator p = ProblemManager.getProblemManager().getAllProblems().iterator(); p.hasNext();) {
            count += ((CommonProblem) p.next()).getRefcode().equals(refcode) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void hardwareEventOfTheConsoleLogOpensItsProblemWithAHardwareMessage() throws Exception {
        log("B3030001");
        CommonProblem problem = waitForProblem("B3030001");
        assertNotNull("the entry's problem is opened", problem);
        assertTrue(problem instanceof PIProblem);
        // The failing system must be the console itself, matched by machine serial.
        assertEquals(HMC.getHMC().getMachineSerial(), problem.getFailingSystem().getMachineSerial());
        assertEquals("XPA1637", problem.getDescription().getKey());
        assertTrue(problem.isNotifyCustomer());
        assertTrue("service Y calls home", problem.isCallHome());
        boolean message = false;
        // the message is added once the problem is open, on the analysis thread
        for (int i = 0; i < 100 && !message; i++) {
            for (Iterator a = HMC.getHMC().getAttentions().iterator(); a.hasNext();) {
                // Any problem attention on the console counts; the loop does not tie it to this
                // particular problem.
                message |= a.next() instanceof CommonProblemAttention;
            }
            if (!message) {
                Thread.sleep(100);
            }
        }
        assertTrue("a hardware message tells of the problem", message);
    }

    @Test
    public void repeatWithinAndAfterTheAnalysisWindowIsADuplicateOfTheFirstAndAnUnlistedCodeOpensNone() throws Exception {
        // Two entries of one code fall inside a single two second window, and a third code is
        // logged that no rule lists.
        log("B3031001");
        log("B3031001");
        log("B3031999");
        CommonProblem problem = waitForProblem("B3031001");
        assertNotNull(problem);
        // The second entry of the window is recorded as one duplicate on the first problem.
        assertEquals("the repeat within the window", 1, problem.getDuplicateCount());

        // This entry is logged once the problem is open, so it falls after the window. The loop
        // then waits up to about ten seconds for the count to move past 1.
        log("B3031001");
        for (int i = 0; i < 100 && problem.getDuplicateCount() == 1; i++) {
            Thread.sleep(100);
        }
        assertEquals("the repeat after the window", 2, problem.getDuplicateCount());
        // Because problems counts every state, this also shows that no separate problem of the
        // code was left behind, closed or not.
        assertEquals("the repeats open no problem of their own", 1, problems("B3031001"));
        assertEquals("no rule lists the code", 0, problems("B3031999"));
    }
}
