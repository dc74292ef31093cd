/*
 * Starts problem analysis for the console, opens one problem on the console's PASystem and one on
 * another PASystem, then runs the Service History application through a TaskView. The helper open
 * creates a problem through the system's ProblemFactory and opens it with the ProblemManager. The
 * helper select posts the select action of a table row to the link found in the HTML. The test
 * views the details of row 0, goes back, selects row 0 again and closes it, checking both the
 * panel and the problem's own state.
 */
package com.ibm.hwmca.base.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The service history of the console lists its opened problems (not those of
 * other systems), shows the summary of one, and closes one.
 */
public class ServiceHistoryTaskTest {

    private static CommonProblem open(PASystem system, String refcode) throws Exception {
        // The factory is looked up for the given system, and the problem is created for that same
        // system.
        ProblemFactory factory = (ProblemFactory) ServiceInterfaces.getFactory(system, "ProblemFactory");
        CommonProblem problem = (CommonProblem) factory.createProblem(system);
        problem.setRefcode(refcode);
        ProblemManager.getProblemManager().open(problem);
        return problem;
    }

    /** Follows the select link of the row of the panel's table. */
    private static void select(TaskView view, String html, int row) throws Exception {
        // Captures the path of the row's select link between /hmc and the query. %28 is the
        // encoded opening parenthesis, so row 0 matches wa=select%280.
        Matcher link = Pattern.compile("href=\"/hmc(/wcl/[^\"?]+)\\?wa=select%28" + row + "%29").matcher(html);
        assertTrue(html, link.find());
        Map fields = new HashMap();
        fields.put("wa", "select(" + row + ")");
        // Instead of a page, post is given only an action attribute, which supplies the target
        // path; the wa field carries select(row) unencoded.
        view.post("action=\"/hmc" + link.group(1) + "\"", fields);
    }

    @Test(timeout = 120000)
    public void consoleProblemsAreListedSummarizedAndClosed() throws Exception {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        new ProblemAnalysisManager.Init().run();
        PASystem console = ((ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID)).getConsoleSystem();
        CommonProblem problem = open(console, "E3550001");
        // This problem belongs to machine 9119-590, which must not appear in the console's list.
        open(new PASystem("9119", "590", "0212345"), "B1234567");

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.pa.ServiceHistoryApp");
        assertTrue(html, html.contains(">" + problem.getProblemNumber() + "</span>"));
        assertFalse("a problem of another system is not listed", html.contains("9119-590"));

        select(view, html, 0);
        view.answer(html, new String[0], "Details...");
        html = view.next();
        assertTrue(html, html.contains("E3550001"));
        // The details must name the console system after System:; (?s) lets the match span lines.
        assertTrue(html, html.matches("(?s).*System:.*>" + console.getMOSystemName() + "<.*"));
        view.answer(html, new String[0], "Back");

        html = view.next();
        // After Back the list is shown again, and row 0 is still the console's problem because the
        // other system's problem is not listed.
        select(view, html, 0);
        view.answer(html, new String[0], "Close Problems");
        html = view.next();
        assertTrue(html, html.contains(">Closed<"));
        // The problem object itself must be in the closed state, not only the panel.
        assertEquals(Problem.STATE_CLOSED, problem.getProblemState());
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }
}
