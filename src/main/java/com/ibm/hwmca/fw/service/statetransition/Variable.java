package com.ibm.hwmca.fw.service.statetransition;

import java.util.Set;

/**
 * A named value of a rules file that rules test and effectors set. A variable declared with a
 * set of values takes only those.
 */
public class Variable {

    private final String name;
    private final Set values;
    private String value;

    public Variable(String name, String value, Set values) {
        this.name = name;
        this.value = value;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) throws ValueException {
        if (value == null || (values != null && !values.contains(value))) {
            throw new ValueException("variable " + name + " does not take the value " + value);
        }
        this.value = value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
