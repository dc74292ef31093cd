package com.ibm.hwmca.fw.service.serviceaction;

/**
 * Tells whether a service action may run while another one is active.
 */
public interface MultipleInstancePolicy {

    public boolean allowMultiples();
}
