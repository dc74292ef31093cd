/*
 * A type-safe set of service action kinds. The nine constants are the only instances, so kinds can
 * be compared with ==, and each one's string is what both getValue and toString return.
 */
package com.ibm.hwmca.fw.service.serviceaction;

/**
 * The kinds of service actions; the value of each is the action type ("rvType") that starts it.
 */
public final class ServiceActionType {

    public static final ServiceActionType REPAIR_PROBLEM = new ServiceActionType("REPAIR_PROBLEM");
    public static final ServiceActionType REPLACE_FRU = new ServiceActionType("REPLACE_FRU");
    public static final ServiceActionType REPLACE_ENCLOSURE = new ServiceActionType("REPLACE_ENCLOSURE");
    public static final ServiceActionType MES_INSTALL_FRU = new ServiceActionType("MES_INSTALL_FRU");
    public static final ServiceActionType MES_INSTALL_ENCLOSURE = new ServiceActionType("MES_INSTALL_ENCLOSURE");
    public static final ServiceActionType MES_REMOVE_FRU = new ServiceActionType("MES_REMOVE_FRU");
    public static final ServiceActionType MES_REMOVE_ENCLOSURE = new ServiceActionType("MES_REMOVE_ENCLOSURE");
    public static final ServiceActionType POWER_OFF = new ServiceActionType("POWER_OFF");
    public static final ServiceActionType POWER_ON = new ServiceActionType("POWER_ON");

    private final String value;

    /**
     * Private, so only the constants above are ever created.
     */
    private ServiceActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Same as getValue, so a type prints as its action type string, e.g. "POWER_OFF".
     */
    public String toString() {
        return value;
    }
}
