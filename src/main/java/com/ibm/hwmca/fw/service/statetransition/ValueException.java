package com.ibm.hwmca.fw.service.statetransition;

/**
 * A variable is given a value that it does not take.
 */
public class ValueException extends StateTransitionSupportException {

    public ValueException(String text) {
        super(text);
    }

    public ValueException(Exception e) {
        super(e);
    }
}
