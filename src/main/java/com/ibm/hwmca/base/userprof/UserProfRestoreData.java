package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.Serializable;

/**
 * The saved form of one user profile object: its type (0 for a customized user role, 1 for a
 * user) and its persistent data.
 */
public class UserProfRestoreData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private PersistentData persistentData;
    private int objectType;

    public UserProfRestoreData(PersistentData persistentData, int objectType)
    {
        this.persistentData = persistentData;
        this.objectType = objectType;
    }

    public PersistentData getPersistentData()
    {
        return persistentData;
    }

    public int getObjectType()
    {
        return objectType;
    }
}
