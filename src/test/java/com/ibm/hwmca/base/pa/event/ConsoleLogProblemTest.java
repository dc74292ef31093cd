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
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * P6 and P1: an entry of the console's log becomes a problem through the shipped problem analysis
 * configuration (its hardware analysis wait shortened): the log listener hands the entry to the
 * console log event generator, the class 15 analysis finds its rule, and after the wait the pool
 * is analyzed, checked for duplicates and its problem opened, with a hardware message on the
 * console.
 */
public class ConsoleLogProblemTest {

    @BeforeClass
    public static void startProblemAnalysis() throws Exception {
        File data = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", data.getPath() + File.separator);
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        File folder = new File(BaseFileControl.getFilePath("paconfig"));
        String config;
        try (InputStream in = ProblemAnalysisManager.class.getResourceAsStream("paconfig/config_console.xml")) {
            config = new String(in.readAllBytes(), "UTF-8");
        }
        Files.write(new File(folder, "config_console.xml").toPath(),
                config.replace("<entry name=\"HardwareAnalysis\">30</entry>", "<entry name=\"HardwareAnalysis\">1</entry>").getBytes("UTF-8"));
        Files.write(new File(folder, "IQYP3315.XML").toPath(), ("<Hde-rulebase><Hde-rule><REFCODE>'E3550001','E3550002'</REFCODE>"
                + "<PRIORITY>5</PRIORITY><SERVICE>Q</SERVICE><MESSAGES>'1637','1700'</MESSAGES></Hde-rule></Hde-rulebase>").getBytes());
        new ProblemAnalysisManager.Init().run();
    }

    private static void log(String refcode) {
        Log log = new Log((byte) 0x15, (byte) 0, (short) 0, "HWDATA", null, null, null, null);
        log.add((byte) 3, refcode);
        assertNotNull(log.log());
    }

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

    @Test
    public void classFifteenLogEntryOpensItsProblemOnceAndItsRepeatIsADuplicate() throws Exception {
        log("E3550002");
        CommonProblem problem = waitForProblem("E3550002");
        assertNotNull("the entry's problem is opened", problem);
        assertTrue(problem instanceof PIProblem);
        assertEquals(HMC.getHMC().getMachineSerial(), problem.getFailingSystem().getMachineSerial());
        assertEquals("XPA1637", problem.getDescription().getKey());
        assertTrue(problem.isNotifyCustomer());
        assertTrue("service Q calls not home", !problem.isCallHome());
        boolean message = false;
        // the message is added once the problem is open, on the analysis thread
        for (int i = 0; i < 100 && !message; i++) {
            for (Iterator a = HMC.getHMC().getAttentions().iterator(); a.hasNext();) {
                message |= a.next() instanceof CommonProblemAttention;
            }
            if (!message) {
                Thread.sleep(100);
            }
        }
        assertTrue("a hardware message tells of the problem", message);

        log("E3550002");
        for (int i = 0; i < 100 && problem.getDuplicateCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, problem.getDuplicateCount());
        List all = ProblemManager.getProblemManager().getAllProblems();
        assertEquals("the repeat opens no problem of its own", 1, all.size());
    }
}
