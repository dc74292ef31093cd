/*
 * Starts problem analysis for the console, then runs the Report a Problem application on a
 * selection holding only the console object. Requesting service with a description opens one
 * problem, which is checked directly through the problem manager, and box XPA7020 reports it.
 * Closing the application afterwards with Cancel brings up box HRPP0001 for confirmation.
 */
package com.ibm.hwmca.base.rptprob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;
import com.ibm.hwmca.p.pa.problem.PIProblem;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;

/** Report a Problem opens a problem of the console and tells the user so. */
public class ReportProblemTaskTest {

    @Test(timeout = 120000)
    public void reportedProblemIsOpenedForTheConsole() throws Exception {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new ProblemAnalysisManager.Init().run();
        TaskView view = new TaskView();
        // reported on the console object selected
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));
        String html = view.start("com.ibm.hwmca.base.rptprob.ReportProblemApp", selected);
        assertTrue(html, html.contains("Problem description"));

        view.answer(html, new String[] {"Problem description", "The fan of the console is loud"}, "Request Service");
        String box = view.next();
        assertTrue(box, box.contains("XPA7020"));
        List problems = ProblemManager.getProblemManager().getAllProblems();
        // Exactly one problem exists, so the analysis started here held no earlier problems.
        assertEquals(1, problems.size());
        PIProblem problem = (PIProblem) problems.get(0);
        assertEquals(Problem.STATE_OPEN, problem.getProblemState());
        // The reported problem gets code B3031000 and a problem number above zero, whatever the
        // description says.
        assertEquals("B3031000", problem.getRefcode());
        assertTrue(problem.getProblemNumber() > 0);
        view.answer(box, new String[0], "OK");

        html = view.next();
        view.answer(html, new String[0], "Cancel");
        box = view.next();
        assertTrue(box, box.contains("HRPP0001"));
        // Answering Yes on HRPP0001 is what ends the task.
        view.answer(box, new String[0], "Yes");
        assertTrue(view.ended());
    }
}
