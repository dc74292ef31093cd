/*
 * Runs the manual problem analysis application through TaskView against a started console. Setup
 * builds the console folder, user context, tower and analysis, then opens two problems through
 * open. The test drives the panels by answering buttons and by posting table selections with
 * select. Each answer uses the HTML the previous step returned, so the panel order matters: list,
 * summary, back to list, service request, confirmation.
 */
package com.ibm.hwmca.base.pa.problem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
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
 * Manual problem analysis of the console lists its open problems (not those
 * of other systems), shows the analysis of one and requests its service.
 */
public class ManualPaTaskTest {

    private static CommonProblem open(PASystem system, String refcode) throws Exception {
        // The problem is made by the ProblemFactory service of the given system, which ties it to
        // that system. Call home is turned off before the problem is opened.
        CommonProblem problem = (CommonProblem) ((ProblemFactory) ServiceInterfaces.getFactory(system, "ProblemFactory")).createProblem(system);
        problem.setRefcode(refcode);
        problem.setCallHome(false);
        ProblemManager.getProblemManager().open(problem);
        return problem;
    }

    @Test(timeout = 120000)
    public void consoleErrorIsAnalyzedAndItsServiceRequested() throws Exception {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        new ProblemAnalysisManager.Init().run();
        // The console's own system is taken from the console analysis domain, so this problem
        // belongs to the console.
        open(((ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID)).getConsoleSystem(), "E3550001");
        // This problem belongs to a separately made system, so the console's list must leave it
        // out.
        open(new PASystem("9119", "590", "0212345"), "B1234567");

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.pa.problem.ManualPaApp");
        assertTrue(html, html.contains(">E3550001<") && html.contains(">Open<"));
        assertFalse("a problem of another system is not listed", html.contains("B1234567"));

        // The list holds only the console problem, so row 0 is E3550001.
        select(view, html);
        view.answer(html, new String[0], "Analyze...");
        html = view.next();
        assertTrue(html, html.contains("Problem Summary") && html.contains("E3550001"));
        view.answer(html, new String[0], "Back");

        // Back returns to the list, where the row must be selected again before Request Service.
        html = view.next();
        select(view, html);
        view.answer(html, new String[0], "Request Service");
        html = view.next();
        assertTrue(html, html.contains(">Service authorized<"));
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }

    /** Selects the first row of the panel's table. */
    private static void select(TaskView view, String html) throws Exception {
        // Captures the path of the first row's select link, without the /hmc prefix or query, and
        // posts wa=select(0) to it as a form action; select%280%29 is select(0) URL-encoded. If no
        // such link exists, the test fails and prints the page.
        Matcher link = Pattern.compile("href=\"/hmc(/wcl/[^\"?]+)\\?wa=select%280%29").matcher(html);
        assertTrue(html, link.find());
        Map fields = new HashMap();
        fields.put("wa", "select(0)");
        view.post("action=\"/hmc" + link.group(1) + "\"", fields);
    }
}
