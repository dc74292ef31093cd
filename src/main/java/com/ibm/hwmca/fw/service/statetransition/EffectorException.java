package com.ibm.hwmca.fw.service.statetransition;

/**
 * The effector of a rule failed.
 */
public class EffectorException extends StateTransitionSupportException {

    public EffectorException(String text) {
        super(text);
    }

    public EffectorException(Exception e) {
        super(e);
    }
}
