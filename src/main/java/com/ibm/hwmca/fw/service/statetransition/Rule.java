package com.ibm.hwmca.fw.service.statetransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A rule of a rules file: true when each of its conditions holds. A condition tests a variable
 * or a sensor for being one of a set of values (or, negated, none of them). When the rule fires,
 * its settings give variables their values, then its effector runs.
 */
class Rule implements Result {

    private final String name;
    private final Effector effector;
    private final List conditions = new ArrayList();
    private final List settings = new ArrayList();

    Rule(String name, Effector effector) {
        this.name = name;
        this.effector = effector;
    }

    void addCondition(String variable, String sensor, Set values, boolean negated) {
        conditions.add(new Object[] {variable, sensor, values, Boolean.valueOf(negated)});
    }

    void addSetting(String variable, String value) {
        settings.add(new String[] {variable, value});
    }

    boolean isTrue(Context context) throws StateTransitionSupportException {
        for (int i = 0; i < conditions.size(); i++) {
            Object[] c = (Object[]) conditions.get(i);
            String value;
            if (c[0] != null) {
                value = context.getVariable((String) c[0]).getValue();
            } else {
                value = context.getSensor((String) c[1]).fire(context);
            }
            if (((Set) c[2]).contains(value) == ((Boolean) c[3]).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    public String getRuleName() {
        return name;
    }

    public void fireEffector(Context context) throws EffectorException {
        for (int i = 0; i < settings.size(); i++) {
            String[] setting = (String[]) settings.get(i);
            try {
                context.getVariable(setting[0]).setValue(setting[1]);
            } catch (ValueException e) {
                throw new EffectorException(e);
            }
        }
        if (effector != null) {
            effector.fire(context);
        }
    }

    public String toString() {
        return name;
    }
}
