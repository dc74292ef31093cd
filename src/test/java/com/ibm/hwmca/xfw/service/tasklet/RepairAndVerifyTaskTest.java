package com.ibm.hwmca.xfw.service.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Repair and Verify: the open problem whose number the user gives is repaired; the repair's
 * rules lead through the exchange panels of the FRU that the problem calls out, which follow the
 * user's answers (the kind of card chosen), and the problem closes.
 */
public class RepairAndVerifyTaskTest {

    @Test(timeout = 180000)
    public void anOpenProblemIsRepairedThroughItsFruPanelsAndClosed() throws Exception {
        ConsoleFolder folder = new ConsoleFolder();
        // the rules of the service actions and the FRU tables, as the start copies them into the console data
        for (Iterator i = Files.walk(Paths.get("data", "service")).iterator(); i.hasNext();) {
            Path p = (Path) i.next();
            if (Files.isRegularFile(p)) {
                Files.createDirectories(folder.root.resolve(p.toString()).getParent());
                Files.copy(p, folder.root.resolve(p.toString()));
            }
        }
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        new ProblemAnalysisManager.Init().run();

        PASystem system = new PASystem("9117", "570", "10ABCDE");
        CommonProblem problem = (CommonProblem) ((ProblemFactory) ServiceInterfaces.getFactory(system, "ProblemFactory")).createProblem(system);
        problem.setRefcode("B1234567");
        CommonPaFru battery = new CommonPaFru();
        battery.setPartNumber("12R3456");
        battery.addLocation("U9117.570.10ABCDE-P1-E1");
        battery.setEnclosureSystem(system);
        problem.addPart(battery);
        ProblemManager.getProblemManager().open(problem);
        // another open problem of the system, not a duplicate of the one repaired
        CommonProblem other = (CommonProblem) ((ProblemFactory) ServiceInterfaces.getFactory(system, "ProblemFactory")).createProblem(system);
        other.setRefcode("B7654321");
        ProblemManager.getProblemManager().open(other);

        TaskView view = new TaskView("SERVICE");
        String html = view.start(RepairAndVerifyTasklet.class.getName());
        view.answer(html, new String[] {"Problem number", String.valueOf(problem.getProblemNumber())}, "Next");
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < 40 && !(html = view.next()).contains("The problem is closed."); i++) {
            shown.append(html.replaceAll("(?s).*?<title>HMC1: (\\w+).*", "$1")).append(' ');
            if (html.contains("<title>HMC1: PBSF2IOCardTypeSelect<")) {
                // the second kind of card: its own removal and installation panels follow
                Matcher radio = Pattern.compile("name=\"(\\w+)\" type=\"radio\" value=\"([^\"]+)\"").matcher(html);
                radio.find();
                radio.find();
                Map fields = new HashMap();
                fields.put(radio.group(1), radio.group(2));
                fields.put(TaskView.button(html, "Next"), "Next");
                view.post(html, fields);
                continue;
            }
            view.answer(html, new String[0], "Next");
        }
        assertTrue(shown.toString(), shown.toString().contains("PBSF2IOCardTypeSelect PBSF2Remove2780CacheBatteryPack20 "));
        assertTrue(shown.toString(), shown.toString().contains("PBSF2Install2780CacheBatteryPack10 PBSF2RackInstallCover10 "));
        assertEquals(Problem.STATE_CLOSED, problem.getProblemState());
        assertEquals(Problem.STATE_OPEN, other.getProblemState());
    }
}
