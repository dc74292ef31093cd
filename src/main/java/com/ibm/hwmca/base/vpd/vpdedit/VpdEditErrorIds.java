/*
 * Two short error IDs, 3073 and 3074, available to implementing classes such as VpdEditApp.
 */
package com.ibm.hwmca.base.vpd.vpdedit;

public interface VpdEditErrorIds
{
    public static final short UPDATE_HOM_VPD_APP_ERROR     = 3 * 1024 + 1;
    public static final short UPDATE_HOM_VPD_TASKLET_ERROR = 3 * 1024 + 2;
}
