package com.ibm.hwmca.base.updates;

/**
 * The error ids of the Change Console Internal Code task, its beans and the updates listeners;
 * they are those of the whole updates part.
 */
public interface UpdatesErrorIds extends MasterUpdatesErrorIds
{
}
