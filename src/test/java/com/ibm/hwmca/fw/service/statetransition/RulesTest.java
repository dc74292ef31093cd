/*
 * Writes rules files as temporary XML and parses them with StateTransitionSupport.parseRules into
 * a Context, optionally with a parent Context. trueRules fires a new engine on a Context and lists
 * the names of the rules that hold. The <set> of a rule only changes a variable when
 * Result.fireEffector is called. Faults found while parsing raise StateTransitionSupportException.
 * A value outside a variable's declared values raises ValueException and leaves the old value in
 * place.
 */
package com.ibm.hwmca.fw.service.statetransition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;

/**
 * The rules of a rules file: conditions on variables and sensors, negation, settings, the
 * variables of the parent context, and the faults a rules file or a value can have.
 */
public class RulesTest
{
    /** Tells the value of the system property rules.test.sensor. */
    public static class PropertySensor implements Sensor
    {
        /**
         * The sensor reads whatever the system property holds, or null if it is unset, so a test
         * switches the sensor by setting the property before firing.
         */
        public String fire(Context context)
        {
            return System.getProperty("rules.test.sensor");
        }
    }

    /**
     * Wraps the body in a <rules> root element, and the file is deleted when the JVM exits.
     */
    static File rules(String body) throws Exception
    {
        File f = File.createTempFile("rules", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<rules>" + body + "</rules>");
        w.close();
        return f;
    }

    /**
     * A new engine is created on every call; the rule names of the results are joined with spaces
     * in result order, giving "" when no rule holds.
     */
    private static String trueRules(Context context) throws Exception
    {
        List results = StateTransitionSupport.createEngine().fire(context);
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < results.size(); i++)
            names.append(((Result)results.get(i)).getRuleName()).append(' ');
        return names.toString().trim();
    }

    @Test
    public void rulesAreTrueWhenAllTheirConditionsHold() throws Exception
    {
        Context context = StateTransitionSupport.parseRules(rules(
            "<variable name='STATE' value='INITIAL'/><variable name='STATUS' value='CONTINUE'/>"
            + "<sensor name='PROBE' class='" + PropertySensor.class.getName() + "'/>"
            + "<rule name='SETUP'><when variable='STATE' is='INITIAL'/><when sensor='PROBE' is='TRUE'/></rule>"
            + "<rule name='SKIP'><when variable='STATE' is='INITIAL SETUP'/><when sensor='PROBE' not='TRUE'/></rule>"
            + "<rule name='EXIT'><when variable='STATUS' not='CONTINUE SWITCH_FRUS'/>"
            + "<set variable='STATE' value='DONE'/></rule>"), null);
        // With PROBE TRUE, SETUP holds. SKIP fails on its not='TRUE' condition. EXIT fails because
        // CONTINUE is one of the values its not lists.
        System.setProperty("rules.test.sensor", "TRUE");
        assertEquals("SETUP", trueRules(context));
        System.setProperty("rules.test.sensor", "FALSE");
        // With PROBE FALSE, SKIP holds through is='INITIAL SETUP', which matches a variable equal
        // to any of the listed values.
        assertEquals("SKIP", trueRules(context));

        // With STATE OTHER, SETUP and SKIP no longer hold; DELAY is neither CONTINUE nor
        // SWITCH_FRUS, so only EXIT holds.
        context.getVariable("STATE").setValue("OTHER");
        context.getVariable("STATUS").setValue("DELAY");
        List results = StateTransitionSupport.createEngine().fire(context);
        assertEquals("EXIT", trueRules(context));
        ((Result)results.get(0)).fireEffector(context);
        // Firing EXIT's effector applies its <set>, changing STATE to DONE.
        assertEquals("DONE", context.getVariable("STATE").getValue());
    }

    @Test
    public void aRulesFileSeesTheVariablesItDoesNotDeclareInItsParent() throws Exception
    {
        Context parent = StateTransitionSupport.parseRules(rules(
            "<variable name='STATE' value='PARENT'/><variable name='STATUS' value='CONTINUE'/>"), null);
        // The child declares STATE but not STATUS, so its condition and its <set> on STATUS act on
        // the parent's variable. The parent's STATE stays PARENT because the child has its own
        // STATE.
        Context child = StateTransitionSupport.parseRules(rules(
            "<variable name='STATE' value='INITIAL'/>"
            + "<rule name='STEP'><when variable='STATE' is='INITIAL'/><when variable='STATUS' is='CONTINUE'/>"
            + "<set variable='STATUS' value='DELAY'/></rule>"), parent);
        List results = StateTransitionSupport.createEngine().fire(child);
        ((Result)results.get(0)).fireEffector(child);
        assertEquals("DELAY", parent.getVariable("STATUS").getValue());
        assertEquals("PARENT", parent.getVariable("STATE").getValue());
        // An undeclared name gives null rather than an exception.
        assertNull(child.getVariable("UNKNOWN"));
    }

    @Test
    public void faultsOfARulesFileAndOfValuesAreRefused() throws Exception
    {
        try
        {
            StateTransitionSupport.parseRules(rules("<rule name='A'><when variable='NONE' is='X'/></rule>"), null);
            fail("a rule testing an undeclared variable is refused");
        }
        catch (StateTransitionSupportException e)
        {
            // The message names the undeclared variable that the rule tests.
            assertTrue(e.getMessage(), e.getMessage().contains("NONE"));
        }
        try
        {
            StateTransitionSupport.parseRules(rules("<rule name='A' effector='no.such.Effector'/>"), null);
            fail("an effector that cannot be made is refused");
        }
        catch (StateTransitionSupportException e)
        {
        }
        // The values attribute lists the values S may take; setting B is accepted, and the refused
        // C leaves B in place.
        Context context = StateTransitionSupport.parseRules(rules("<variable name='S' value='A' values='A B'/>"), null);
        context.getVariable("S").setValue("B");
        try
        {
            context.getVariable("S").setValue("C");
            fail("a value the variable does not take is refused");
        }
        catch (ValueException e)
        {
            assertEquals("B", context.getVariable("S").getValue());
        }
    }
}
