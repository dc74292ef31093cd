package com.ibm.hwmca.base.monitor;

/**
 * Holds an object handed between the conditions and actions of a monitor, or out of a command run
 * (its output).
 */
public class ObjectWrapper {

    private Object object = null;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
