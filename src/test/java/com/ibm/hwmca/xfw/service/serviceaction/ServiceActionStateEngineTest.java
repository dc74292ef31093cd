/*
 * Checks ServiceActionStateEngine.fire against a rules file written for each run, using two
 * effectors: Recorder logs the current state, and Failer logs it and then throws. SETUP and then
 * EXCHANGE fire while the overall status is CONTINUE, and EXIT fires once it is anything else, so
 * the failure in EXCHANGE leads the run to EXIT. With Recorder at EXIT the run ends normally; with
 * Failer there too, the failure comes out as a ServiceActionException.
 */
package com.ibm.hwmca.xfw.service.serviceaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The state loop of a service action: each pass fires the one true rule and enters its state,
 * until EXIT; a failing step sends the loop once down the recovery path (NEW_PROBLEM_DETECTED).
 */
public class ServiceActionStateEngineTest
{
    /**
     * Static, so both effectors, which the engine creates from their class names, can append to
     * it; it is cleared before each run.
     */
    static final List fired = new ArrayList();

    /** Records the state it is fired for. */
    public static class Recorder implements Effector
    {
        public void fire(Context context)
        {
            // Reads the state from user data, and the assertions show it already holds the firing
            // rule's name, e.g. "SETUP".
            fired.add(context.getUserData().get(SD.CURRENT_STATE_VARIABLE));
        }
    }

    /** Fails. */
    public static class Failer implements Effector
    {
        public void fire(Context context) throws EffectorException
        {
            fired.add("failed " + context.getUserData().get(SD.CURRENT_STATE_VARIABLE));
            throw new EffectorException("step failed");
        }
    }

    private static File rules(String exitEffector) throws Exception
    {
        File f = File.createTempFile("rules", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // The EXIT rule has no state condition, so only the status leaving CONTINUE selects it.
        w.write("<rules><variable name='CURRENT_STATE_VARIABLE' value='INITIAL'/>"
            + "<variable name='PREVIOUS_STATE_VARIABLE' value='INITIAL'/>"
            + "<variable name='OVERALL_STATUS_VARIABLE' value='CONTINUE'/>"
            + "<rule name='SETUP' effector='" + Recorder.class.getName() + "'>"
            + "<when variable='CURRENT_STATE_VARIABLE' is='INITIAL'/><when variable='OVERALL_STATUS_VARIABLE' is='CONTINUE'/></rule>"
            + "<rule name='EXCHANGE' effector='" + Failer.class.getName() + "'>"
            + "<when variable='CURRENT_STATE_VARIABLE' is='SETUP'/><when variable='OVERALL_STATUS_VARIABLE' is='CONTINUE'/></rule>"
            + "<rule name='EXIT' effector='" + exitEffector + "'>"
            + "<when variable='OVERALL_STATUS_VARIABLE' not='CONTINUE'/></rule></rules>");
        w.close();
        return f;
    }

    @Test
    public void aFailingStepEndsTheRunThroughTheRecoveryPathOnce() throws Exception
    {
        fired.clear();
        Map userData = new HashMap();
        ServiceActionStateEngine.fire(rules(Recorder.class.getName()), userData);
        assertEquals("[SETUP, failed EXCHANGE, EXIT]", fired.toString());
        // the context of the run is taken down again, its service data stays
        assertNull(userData.get("STS_CONTEXT"));
        assertEquals(SD.class, userData.get(SD.KEY_SERVICE_DATA).getClass());

        fired.clear();
        try
        {
            // A fresh map, so nothing from the first run carries into this one.
            ServiceActionStateEngine.fire(rules(Failer.class.getName()), new HashMap());
            fail("a failure on the recovery path ends the service action");
        }
        catch (ServiceActionException e)
        {
            // Checked only in the catch; if fire returns normally, the fail call above ends the
            // test.
            assertEquals("[SETUP, failed EXCHANGE, failed EXIT]", fired.toString());
        }
    }
}
