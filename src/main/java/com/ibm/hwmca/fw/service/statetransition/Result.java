package com.ibm.hwmca.fw.service.statetransition;

/**
 * A rule found true by the engine: its name is the state it enters, its effector the work done.
 */
public interface Result {

    public String getRuleName();

    public void fireEffector(Context context) throws EffectorException;
}
