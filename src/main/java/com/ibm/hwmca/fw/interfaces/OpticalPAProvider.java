package com.ibm.hwmca.fw.interfaces;

/**
 * Turns the problem analysis of optical links on and off for a managed object.
 */
public interface OpticalPAProvider {

    public void enableOpticalPA();

    public void disableOpticalPA();
}
