package com.ibm.hwmca.p.service.isolate.proc;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.p.service.ServicePanelUser;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpr;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.ServiceActionStateEngine;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.selectfrus.CheckSelectedFrusAvailable;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * S5: a bulk power isolation procedure called out for a problem is run by the repair rules of a FRU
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
    public void aBprThatStaysFailedPutsTheBulkPowerFrusFirstToExchange() throws Exception
    {
        PIIsolateBPRFailure procedure = new PIIsolateBPRFailure();
        Fru bpc = at(new PIBPABpc(), "U5791.001.0200ABC-A1");
        Fru bpr = at(new PIBPABpr(), "U5791.001.0200ABC-A1-P1");
        bpr.getProperties().put("SELECTED", Boolean.TRUE);
        List fruList = new Vector();
        fruList.add(at(procedure, "BPAPROC"));
        fruList.add(bpc);
        fruList.add(bpr);
        ServicePanelUser user = new ServicePanelUser();
        Map userData = new HashMap();
        userData.put("DISPLAY_HANDLE", user);
        userData.put("FRU_LIST", fruList);
        userData.put("FRU_LIST_CONTROLLER", new ManagedSystem("9119", "595", "0200ABC").getFactory("FruListController"));

        // the Isolate step of the exchange starts the procedure; the user says the BPR does not recover
        procedure.start(userData);

        assertEquals("[PBBulkPower0132Isolate10, PBBulkPower0132Isolate20]", user.shown.toString());
        assertEquals(999, procedure.getPreviousStep());
        assertEquals(java.util.Arrays.asList(new Fru[] { bpc, bpr, procedure }), userData.get("FRU_LIST"));
        assertEquals(Boolean.FALSE, bpr.getProperties().get("SELECTED"));
    }
}
