package com.ibm.hwmca.fw.service.statetransition;

import com.ibm.hwmca.fw.HException;

/**
 * A rules file cannot be read, or the state of its rules cannot be kept.
 */
public class StateTransitionSupportException extends HException {

    public StateTransitionSupportException(String text) {
        super(text);
    }

    public StateTransitionSupportException(Exception e) {
        super(e);
    }
}
