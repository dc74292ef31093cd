package com.ibm.hwmca.fw.service.statetransition;

/**
 * A sensor could not tell its value.
 */
public class SensorException extends StateTransitionSupportException {

    public SensorException(String text) {
        super(text);
    }

    public SensorException(Exception e) {
        super(e);
    }
}
