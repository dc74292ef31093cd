/*
 * Defines short error identifiers for the settings tasklet, for the settings, network and account
 * info tasks and their action handlers, and for the upgrade restore steps.
 */
package com.ibm.hwmca.base.settings;

/**
 * Each field has no modifiers but is implicitly public, static and final because it is declared in
 * an interface.
 */
public interface SettingsErrorIds
{
    /**
     * The sixteen values run from 2384 through 2399 without gaps, so each value is unique within
     * this interface.
     */
    static final short SETTINGS_TASKLET_MAIN_ERROR                    = (short) 2384;
    static final short SETTINGS_TASKLET_INIT_ERROR                    = (short) 2385;
    static final short SETTINGS_TASKLET_SERVICE_ERROR                 = (short) 2386;
    static final short SETTINGS_TASKLET_FORNAME_ERROR                 = (short) 2387;
    static final short SETTINGS_TASKLET_BADFILE_ERROR                 = (short) 2388;
    static final short SETTINGS_TASK_MAIN_ERROR                       = (short) 2389;
    static final short NETWORK_SETTINGS_TASK_MAIN_ERROR               = (short) 2390;
    static final short ACCTINFO_SETTINGS_TASK_MAIN_ERROR              = (short) 2391;
    static final short SETTINGS_ACTION_HANDLER_ERROR                  = (short) 2392;
    static final short NETWORK_SETTINGS_ACTION_HANDLER_ERROR          = (short) 2393;
    static final short ACCTINFO_SETTINGS_ACTION_HANDLER_ERROR         = (short) 2394;
    static final short UNKNOWN_HOST_ERROR                             = (short) 2395;
    static final short FIREWALL_ERROR                                 = (short) 2396;
    static final short HMC_UPGRADE_ACCTINFO_RESTORE_ERROR             = (short) 2397;
    static final short HMC_UPGRADE_NETWORKSETTINGS_RESTORE_ERROR      = (short) 2398;
    static final short HMC_UPGRADE_NETWORKSETTINGS_RESTOREOS2_ERROR   = (short) 2399;


}
