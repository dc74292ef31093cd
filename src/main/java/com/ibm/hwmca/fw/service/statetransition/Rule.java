package com.ibm.hwmca.fw.service.statetransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A rule of a rules file: true when each of its conditions holds. A condition tests a variable
 * or a sensor for being one of a set of values (or, negated, none of them).
 */
class Rule implements Result {

    private final String name;
    private final Effector effector;
    private final List conditions = new ArrayList();

    Rule(String name, Effector effector) {
        this.name = name;
        this.effector = effector;
    }

    void addCondition(String variable, String sensor, Set values, boolean negated) {
        conditions.add(new Object[] {variable, sensor, values, Boolean.valueOf(negated)});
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
        if (effector != null) {
            effector.fire(context);
        }
    }

    public String toString() {
        return name;
    }
}
