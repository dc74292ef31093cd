package com.ibm.hwmca.fw.service.statetransition;

/**
 * The work of a rule, done when the rule is true and its state is entered.
 */
public interface Effector {

    public void fire(Context context) throws EffectorException;
}
