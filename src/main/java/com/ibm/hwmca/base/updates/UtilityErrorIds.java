package com.ibm.hwmca.base.updates;

/**
 * The error ids of UpdateUtilities; they are those of the whole updates part.
 */
public interface UtilityErrorIds extends MasterUpdatesErrorIds
{
}
