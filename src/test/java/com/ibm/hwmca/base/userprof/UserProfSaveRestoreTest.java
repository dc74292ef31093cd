/*
 * Restores User Profile Data twice, the way replication from another console would deliver it. The
 * first set is the defaults plus two added users; the second is the defaults plus one of them with
 * a new password. The users are then read back from the persistence manager as a restart would
 * read them. Exactly the six defaults and the changed user must remain, with the new password and
 * the default ACSADMIN password both valid.
 */
package com.ibm.hwmca.base.userprof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * User Profile Data replicated from another console: the users added, changed and removed
 * there are kept here each under its own key, beside the default users.
 */
public class UserProfSaveRestoreTest
{
    @Test
    public void replicatedUsersKeepTheirOwnKeys() throws Exception
    {
        new ConsoleFolder();
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        User.getUser("ACSADMIN");
        UserProfSaveRestore saveRestore = new UserProfSaveRestore();
        // The defaults' saveable data is the base that both restored sets start from.
        Set defaults = (Set) saveRestore.getSaveableData();
        String[] operator = {"base.rolegroup.operator"};
        HashSet added = new HashSet(defaults);
        // Each added user is wrapped from its persistent data.
        added.add(new UserProfRestoreData(new User("VFYONE", "first11", operator).getPersistentData(), 1));
        added.add(new UserProfRestoreData(new User("VFYTWO", "second22", operator).getPersistentData(), 1));
        // The first restore brings in VFYONE and VFYTWO.
        saveRestore.restoreData(added);
        // VFYONE's password changed and VFYTWO removed on the other console
        HashSet changed = new HashSet(defaults);
        changed.add(new UserProfRestoreData(new User("VFYONE", "changed33", operator).getPersistentData(), 1));
        // The second set lacks VFYTWO, so the restore must drop it, and it carries VFYONE's new
        // password.
        saveRestore.restoreData(changed);

        // the users a restart reads back
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        Map kept = new HashMap();
        // Reads every child key under the User class name, so each persisted user is counted once,
        // keyed by user name.
        for (Iterator i = pm.readChildrenNames(User.class.getName()).iterator(); i.hasNext();)
        {
            User user = (User) pm.read((String) i.next());
            kept.put(user.getUserName(), user);
        }
        // The six default users plus VFYONE; VFYTWO must be absent.
        assertEquals(new HashSet(Arrays.asList("ACSADMIN", "ADVANCED", "OPERATOR", "PEDEBUG", "SERVICE", "SYSPROG", "VFYONE")), kept.keySet());
        assertTrue(((User) kept.get("VFYONE")).isPasswordValid("changed33"));
        // The default users keep their own data through both restores.
        assertTrue(((User) kept.get("ACSADMIN")).isPasswordValid("PASSWORD"));
    }
}
