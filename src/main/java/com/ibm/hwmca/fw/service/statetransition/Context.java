package com.ibm.hwmca.fw.service.statetransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of a rules file with their variables and sensors, and the user data of the run. A
 * variable or sensor the file does not declare is the one of the parent context (the rules file
 * whose effector started this one).
 */
public class Context {

    private final Context parent;
    private final Map variables = new HashMap();
    private final Map sensors = new HashMap();
    private final List rules = new ArrayList();
    private Map userData;

    Context(Context parent) {
        this.parent = parent;
    }

    public Variable getVariable(String name) {
        Variable v = (Variable) variables.get(name);
        return (v == null && parent != null) ? parent.getVariable(name) : v;
    }

    Sensor getSensor(String name) {
        Sensor s = (Sensor) sensors.get(name);
        return (s == null && parent != null) ? parent.getSensor(name) : s;
    }

    void addVariable(Variable variable) {
        variables.put(variable.getName(), variable);
    }

    void addSensor(String name, Sensor sensor) {
        sensors.put(name, sensor);
    }

    void addRule(Rule rule) {
        rules.add(rule);
    }

    List getRules() {
        return rules;
    }

    public Map getUserData() {
        return userData;
    }

    public void setUserData(Map userData) {
        this.userData = userData;
    }

    public String toString() {
        return "Context" + variables.values();
    }
}
