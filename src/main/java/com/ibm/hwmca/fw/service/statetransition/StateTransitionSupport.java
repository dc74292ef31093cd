package com.ibm.hwmca.fw.service.statetransition;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads rules files and makes engines that evaluate them. A rules file is
 * <pre>
 * &lt;rules&gt;
 *   &lt;variable name="CURRENT_STATE_VARIABLE" value="INITIAL" [values="INITIAL SETUP ..."]/&gt;
 *   &lt;sensor name="TYPE2" class="sensor class"/&gt;
 *   &lt;rule name="SETUP" [effector="effector class"]&gt;
 *     &lt;when variable="CURRENT_STATE_VARIABLE" is="INITIAL"/&gt;
 *     &lt;when sensor="TYPE2" not="TRUE"/&gt;
 *     &lt;set variable="OVERALL_STATUS_VARIABLE" value="CONTINUE"/&gt;
 *   &lt;/rule&gt;
 * &lt;/rules&gt;
 * </pre>
 * A condition (when) tests a variable or a sensor for being one of the values listed in is (or
 * none of those listed in not), separated by blanks; a rule is true when all its conditions hold.
 * A rule that fires sets the variables it names (set), then runs its effector.
 * The variables and sensors a file does not declare are those of the parent context.
 */
public final class StateTransitionSupport {

    private static final String TRACE_MASKF = "XSTSSUPF";

    private StateTransitionSupport() {
    }

    public static Engine createEngine() {
        return new Engine();
    }

    public static Context parseRules(File rulesFile, Context parentContext) throws StateTransitionSupportException {
        Trace.trace(TRACE_MASKF, "StateTransitionSupport.parseRules " + rulesFile);
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(rulesFile).getDocumentElement();
        } catch (Exception e) {
            throw new StateTransitionSupportException(e);
        }
        Context context = new Context(parentContext);
        NodeList list = root.getElementsByTagName("variable");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            Set values = e.hasAttribute("values") ? valueSet(e.getAttribute("values")) : null;
            Variable variable = new Variable(e.getAttribute("name"), null, values);
            variable.setValue(e.getAttribute("value"));
            context.addVariable(variable);
        }
        list = root.getElementsByTagName("sensor");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            context.addSensor(e.getAttribute("name"), (Sensor) instantiate(e.getAttribute("class")));
        }
        list = root.getElementsByTagName("rule");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            Effector effector = e.hasAttribute("effector") ? (Effector) instantiate(e.getAttribute("effector")) : null;
            Rule rule = new Rule(e.getAttribute("name"), effector);
            NodeList conditions = e.getElementsByTagName("when");
            for (int c = 0; c < conditions.getLength(); c++) {
                Element w = (Element) conditions.item(c);
                String variable = w.hasAttribute("variable") ? w.getAttribute("variable") : null;
                String sensor = w.hasAttribute("sensor") ? w.getAttribute("sensor") : null;
                if (variable != null ? context.getVariable(variable) == null : sensor == null || context.getSensor(sensor) == null) {
                    throw new StateTransitionSupportException("rule " + rule + " of " + rulesFile + " tests the undeclared "
                        + (variable != null ? "variable " + variable : "sensor " + sensor));
                }
                boolean negated = w.hasAttribute("not");
                rule.addCondition(variable, sensor, valueSet(w.getAttribute(negated ? "not" : "is")), negated);
            }
            NodeList settings = e.getElementsByTagName("set");
            for (int s = 0; s < settings.getLength(); s++) {
                Element set = (Element) settings.item(s);
                if (context.getVariable(set.getAttribute("variable")) == null) {
                    throw new StateTransitionSupportException("rule " + rule + " of " + rulesFile + " sets the undeclared variable "
                        + set.getAttribute("variable"));
                }
                rule.addSetting(set.getAttribute("variable"), set.getAttribute("value"));
            }
            context.addRule(rule);
        }
        return context;
    }

    private static Set valueSet(String values) {
        return new HashSet(Arrays.asList(values.trim().split("\\s+")));
    }

    private static Object instantiate(String className) throws StateTransitionSupportException {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new StateTransitionSupportException(e);
        }
    }
}
