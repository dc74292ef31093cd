package com.ibm.hwmca.fw.service.statetransition;

/**
 * Tells a value that a rule's condition tests, found when the rules are evaluated.
 */
public interface Sensor {

    public String fire(Context context) throws SensorException;
}
