package com.ibm.hwmca.p.service.isolate.proc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.pa.config.ProblemAnalysisXMLParser;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.service.ServicePanelUser;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpr;
import com.ibm.hwmca.p.service.serviceaction.repair.PIRepair;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.ServiceActionStateEngine;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.selectfrus.CheckSelectedFrusAvailable;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * A bulk power isolation procedure called out for a problem is run by the repair rules of a FRU
 * exchange (PIRepairAndVerifyRules: FRU selection, FRU at hand, exchange and verify, whose nested
 * rules start the isolation procedures), through its panels to its result.
 */
public class BulkPowerIsolationTest
{
    /** Keeps the overall status that the service action ends with. */
    public static class StatusAtExit implements Effector
    {
        public void fire(Context context)
        {
            context.getUserData().put("STATUS_AT_EXIT", context.getVariable(SD.OVERALL_STATUS_VARIABLE).getValue());
        }
    }

    private static Fru at(Fru fru, String location)
    {
        fru.getProperties().put("LOCATION", location);
        return fru;
    }

    /**
     * The repair rules of a FRU exchange (PIRepairAndVerifyRules) from the FRU selection to the
     * exchange and verification: the problem monitoring before and the closing of the problems after
     * are left out.
     */
    private static File repairRules() throws Exception
    {
        File f = File.createTempFile("rules", ".xml");
        f.deleteOnExit();
        String effectors = "com.ibm.hwmca.p.service.serviceaction.repair.effectors.";
        FileWriter w = new FileWriter(f);
        w.write("<rules><variable name='CURRENT_STATE_VARIABLE' value='INITIAL'/>"
            + "<variable name='PREVIOUS_STATE_VARIABLE' value='INITIAL'/>"
            + "<variable name='OVERALL_STATUS_VARIABLE' value='CONTINUE'/>"
            + "<variable name='FRU_SELECTION_STATUS_VARIABLE' value='NOT_QUERIED'/>"
            + "<rule name='AUTO_FRU_SELECTION' effector='" + effectors + "PIAutoFruSelection'>"
            + "<when variable='CURRENT_STATE_VARIABLE' is='INITIAL'/><when variable='OVERALL_STATUS_VARIABLE' is='CONTINUE'/></rule>"
            + "<rule name='CHECK_SELECTED_FRUS_AVAILABLE' effector='" + CheckSelectedFrusAvailable.class.getName() + "'>"
            + "<when variable='CURRENT_STATE_VARIABLE' is='AUTO_FRU_SELECTION'/><when variable='FRU_SELECTION_STATUS_VARIABLE' is='SELECTED'/>"
            + "<when variable='OVERALL_STATUS_VARIABLE' is='CONTINUE'/></rule>"
            + "<rule name='EXCHANGE_AND_VERIFY' effector='" + effectors + "PIDriveExchangeAndVerify'>"
            + "<when variable='CURRENT_STATE_VARIABLE' is='CHECK_SELECTED_FRUS_AVAILABLE'/><when variable='FRU_SELECTION_STATUS_VARIABLE' is='AVAILABLE'/>"
            + "<when variable='OVERALL_STATUS_VARIABLE' is='CONTINUE'/></rule>"
            + "<rule name='EXIT' effector='" + StatusAtExit.class.getName() + "'><when variable='CURRENT_STATE_VARIABLE' is='EXCHANGE_AND_VERIFY'/></rule></rules>");
        w.close();
        return f;
    }

    @Test
    public void aBprFailureIsolatedByReactivatingTheBprEndsTheExchangeAsFixed() throws Exception
    {
        System.setProperty("CONSOLE_PATH", new File("").getAbsolutePath());
        ManagedSystem ms = new ManagedSystem("9119", "595", "0200ABC");
        PIIsolateBPRFailure procedure = new PIIsolateBPRFailure();
        Fru bpr = at(new PIBPABpr(), "U5791.001.0200ABC-A2-P1");
        List fruList = new Vector();
        fruList.add(at(procedure, "BPAPROC"));
        fruList.add(at(new PIBPABpc(), "U5791.001.0200ABC-A2"));
        fruList.add(bpr);

        ServicePanelUser user = new ServicePanelUser();
        user.answers.put("PBCommonQueryFRUAvailable", "RadioButton1");
        user.answers.put("PBBulkPower0132Isolate20", "RadioButton2");
        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.REPLACE_FRU.getValue());
        userData.put("DISPLAY_HANDLE", user);
        userData.put("FRU_LIST", fruList);
        userData.put("FRU_LIST_CONTROLLER", ms.getFactory("FruListController"));
        ServiceActionStateEngine.fire(repairRules(), userData);

        // the procedure was chosen and found at hand, then led the user through its three panels
        assertEquals("[PBCommonQueryFRUAvailable, PBBulkPower0132Isolate10, PBBulkPower0132Isolate20, PBBulkPower0132Isolate30]",
                user.shown.toString());
        // the BPR came back when activated (step 996): the problem is fixed, and nothing is exchanged
        assertEquals(996, procedure.getPreviousStep());
        assertEquals(SD.PROBLEM_FIXED, userData.get("STATUS_AT_EXIT"));
        assertEquals(Collections.singletonList(procedure), userData.get("SELECTED_FRUS"));
    }

    @Test
    public void aBprFailureCallingOutOnlyTheProcedureStillLeadsThroughItsPanels() throws Exception
    {
        System.setProperty("CONSOLE_PATH", new File("").getAbsolutePath());
        ManagedSystem ms = new ManagedSystem("9119", "595", "0200ABC");
        PIIsolateBPRFailure procedure = new PIIsolateBPRFailure();
        List fruList = new Vector();
        fruList.add(at(procedure, "BPAPROC"));

        ServicePanelUser user = new ServicePanelUser();
        user.answers.put("PBCommonQueryFRUAvailable", "RadioButton1");
        user.answers.put("PBBulkPower0132Isolate20", "RadioButton2");
        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.REPLACE_FRU.getValue());
        userData.put("DISPLAY_HANDLE", user);
        userData.put("FRU_LIST", fruList);
        userData.put("FRU_LIST_CONTROLLER", ms.getFactory("FruListController"));
        ServiceActionStateEngine.fire(repairRules(), userData);

        // nothing follows the procedure in the list: no location is shown, but its panels are
        String shown = user.shown.toString();
        assertTrue(shown, shown.startsWith("[PBCommonQueryFRUAvailable, PBBulkPower0132Isolate10, PBBulkPower0132Isolate20, PBBulkPower0132Isolate30"));
    }

    private static boolean configured;

    /**
     * A problem calling out the isolation procedure of a BPR failure and the BPR, repaired through
     * PIRepair (PIRepairAndVerifyRules) by the user, who answers the check of step 20 as given.
     */
    private static CommonProblem repairBprFailure(ServicePanelUser user, String check) throws Exception
    {
        Path console = ServicePanelUser.consoleData();
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        File config = console.resolve("paconfig.xml").toFile();
        Files.write(config.toPath(), ("<problem-analysis><persistence><problem-manager subclass='" + CommonProblem.class.getName() + "'>"
            + "<class>com.ibm.hwmca.fw.pa.persist.DefaultProblemPersistence</class></problem-manager></persistence></problem-analysis>").getBytes());
        // the problem manager refuses a subclass configured twice
        if (!configured)
            ProblemManager.setConfigData(ProblemAnalysisXMLParser.parseXML(config).getPersistenceData().getProblemManagerData());
        configured = true;

        // the problem calls out the isolation procedure of a BPR failure and the BPR
        PASystem system = new PASystem("9119", "595", "0200ABC");
        CommonProblem problem = new CommonProblem("BPR failure");
        problem.setFailingSystem(system);
        PIFru procedure = new PIFru();
        procedure.setPartNumber("IQYBPR1");
        procedure.setReplacementGroup("H");
        procedure.setEnclosureSystem(system);
        PIFru bpr = new PIFru();
        bpr.setPartNumber("12R3457");
        bpr.setReplacementGroup("A");
        bpr.addLocation("U9119.595.0200ABC-A2-P1");
        bpr.setEnclosureSystem(system);
        problem.addPart(procedure);
        problem.addPart(bpr);
        ProblemManager.getProblemManager().open(problem);

        user.answers.put("PBCommonQueryFRUAvailable", "RadioButton1");
        user.answers.put("PBBulkPower0132Isolate20", check);
        user.answers.put("PBBPAPowerOff", "RadioButton1");
        user.answers.put("PBBPAConfirmPowerOff", "RadioButton1");
        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.REPAIR_PROBLEM.getValue());
        userData.put("MANAGED_SYSTEM", new ManagedSystem("9119", "595", "0200ABC"));
        userData.put("MANAGED_SYSTEM_TYPE", "9119");
        userData.put("MANAGED_SYSTEM_MODEL", "595");
        userData.put("MANAGED_SYSTEM_SERIAL", "0200ABC");
        userData.put("PROBLEM", problem);
        userData.put("SERVICEABLE_EVENT", problem);
        userData.put("DISPLAY_HANDLE", user);
        new PIRepair().start(userData);
        return problem;
    }

    @Test
    public void aBprFailureThatTheCheckConfirmsOffersTheCalledOutBprForExchange() throws Exception
    {
        ServicePanelUser user = new ServicePanelUser();
        CommonProblem problem = repairBprFailure(user, "RadioButton1");

        // the check of step 20 passed: the BPR it names is the part to exchange, not the procedure
        String shown = user.shown.toString();
        assertTrue(shown, shown.startsWith("[PBCommonQueryFRUAvailable, PBBulkPower0132Isolate10, PBBulkPower0132Isolate20, PBCommonQueryFRUAvailable, "));
        assertTrue(shown, shown.contains("PBBPARemoveBPR20") && shown.contains("PBBPAInstallBPR10"));
        assertTrue(user.texts.get(2).toString(), user.texts.get(2).toString().contains("U9119.595.0200ABC-A2-P1:"));
        assertTrue(user.texts.get(3).toString(), user.texts.get(3).toString().contains("U9119.595.0200ABC-A2-P1 - Bulk power regulator"));
        assertEquals(Problem.STATE_CLOSED, problem.getProblemState());
    }

    @Test
    public void aBprFailureThatTheCheckFailsToConfirmIsClosedAsFixed() throws Exception
    {
        ServicePanelUser user = new ServicePanelUser();
        CommonProblem problem = repairBprFailure(user, "RadioButton2");

        // the BPR came back when activated (step 996): nothing is exchanged, and the problem is closed
        String shown = user.shown.toString();
        assertTrue(shown, !shown.contains("PBBPARemoveBPR20") && shown.endsWith("PBCommonEnterRepairDescription, PBCommonProblemClose]"));
        assertEquals(Problem.STATE_CLOSED, problem.getProblemState());
    }
}
