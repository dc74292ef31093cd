/*
 * Configures ProblemManager from a temporary problem-analysis file that names CommonProblem as the
 * problem subclass and DefaultProblemPersistence as its persistence, then opens and closes a
 * problem and tries to change one never opened. Class setup creates a CONSOLE_PATH only when none
 * is set and attaches the system user context to the thread before the manager is configured. An
 * opened problem is expected to get a positive number, state 1, a place in the manager's lookup
 * and persisted data, and state 2 once closed.
 */
package com.ibm.hwmca.fw.pa.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.pa.config.ProblemAnalysisData;
import com.ibm.hwmca.fw.pa.config.ProblemAnalysisXMLParser;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Problems opened and closed through the problem manager that a configuration file sets up. */
public class ProblemManagerTest {

    @BeforeClass
    public static void configure() throws Exception {
        // Set only when absent, so a value another test in the same JVM already set stays in
        // place.
        if (System.getProperty("CONSOLE_PATH") == null) {
            File data = Files.createTempDirectory("console").toFile();
            System.setProperty("CONSOLE_PATH", data.getPath() + File.separator);
        }
        // the problem manager runs on the console's system threads
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        // The configuration is a temporary file outside the console data; only its parsed contents
        // reach the manager.
        File config = File.createTempFile("paconfig", ".xml");
        try (FileWriter w = new FileWriter(config)) {
            w.write("<problem-analysis><persistence>"
                    + "<problem-manager subclass=\"" + CommonProblem.class.getName() + "\">"
                    + "<class>com.ibm.hwmca.fw.pa.persist.DefaultProblemPersistence</class>"
                    + "</problem-manager></persistence></problem-analysis>");
        }
        ProblemAnalysisData data = ProblemAnalysisXMLParser.parseXML(config);
        // Hands over the problem-manager part of the parsed data; the tests then fetch the manager
        // with getProblemManager.
        ProblemManager.setConfigData(data.getPersistenceData().getProblemManagerData());
    }

    @Test
    public void openedProblemIsNumberedKeptAndClosed() throws Exception {
        ProblemManager pm = ProblemManager.getProblemManager();
        final List opened = new ArrayList();
        // Records each event's old value; for PROPERTY_PROBLEM_OPEN the test expects the opened
        // problem there, not in the new value.
        pm.addPropertyChangeListener(ProblemManager.PROPERTY_PROBLEM_OPEN, e -> opened.add(e.getOldValue()));

        CommonProblem problem = new CommonProblem("A fan of the console failed");
        pm.open(problem);

        assertTrue(problem.getProblemNumber() > 0);
        assertEquals(1, problem.getProblemState());
        assertSame(problem, pm.getProblem(problem.getUniqueKey()));
        assertTrue(pm.getAllProblems().contains(problem));
        assertEquals(1, opened.size());
        assertSame(problem, opened.get(0));
        // At least one child under Problems shows the problem was persisted.
        assertTrue(PersistenceManager.getPersistenceManager().readChildrenNames("Problems").size() > 0);

        pm.close(problem);
        assertEquals(2, problem.getProblemState());
    }

    @Test
    public void changeOfAnUnmanagedProblemIsRefused() throws Exception {
        try {
            // Calling changed on a problem the manager never opened throws
            // ProblemNotRegisteredException.
            ProblemManager.getProblemManager().changed(new CommonProblem("never opened"));
            fail("a problem that was never opened cannot change");
        } catch (ProblemNotRegisteredException expected) {
        }
    }
}
