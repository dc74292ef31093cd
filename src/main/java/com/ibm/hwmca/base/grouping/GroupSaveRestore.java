package com.ibm.hwmca.base.grouping;

/**
 * The groups of the console as data of the data repository: the key its changes are recorded
 * under.
 */
public class GroupSaveRestore
{
    public String getCustomDataKey()
    {
        return GroupSaveRestore.class.getName();
    }
}
