package com.ibm.hwmca.fw.service.managedsystem;

import java.util.Map;

/**
 * Chooses the serviceable elements of a managed system that a service action works on.
 */
public interface ServiceableElementFilter {

    /** The user data of the service action that filters, or null. */
    public Map getUserData();
}
