package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;

import java.util.Set;

/**
 * The users and roles of the console for the user profiles task. The base tower gives
 * getProfilesInventory full access to the inventory, so the task sees them all whatever the roles
 * of the user who runs it.
 */
public class UserProfilesPluginImpl
{
    public static Set getProfilesInventory(ClassId classId)
    {
        return ManagedObjectManager.getManagedObjectManager().getInventory(classId);
    }
}
