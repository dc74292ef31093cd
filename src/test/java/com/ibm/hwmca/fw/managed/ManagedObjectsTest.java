/*
 * Checks the managed object manager's answers against the user context attached to the current
 * thread: which tasks a logged-on user sees, which objects a role hides, and how skipping a class
 * from permission checks changes that. It also covers property reads, writes and change listeners,
 * busy state, attentions on the console object, default users kept through persistence, and object
 * ids rebuilt from their persisted or string form. Class setup points CONSOLE_PATH at a temporary
 * directory, sets location 3, attaches the unauthenticated system context and loads the base
 * tower's task definitions. Each test that logs a user on reattaches the system context in a
 * finally block, so the next test runs as the system again.
 */
package com.ibm.hwmca.fw.managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.TaskDefinitionXML;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The inventory of managed objects, tasks and users, their properties, and what each
 * user may see by the permissions of its roles.
 */
public class ManagedObjectsTest
{
    /**
     * Shared by every test and fetched once in class setup, so objects and skips a test adds must
     * be removed by that test.
     */
    private static ManagedObjectManager mom;

    /** A managed object as a tower adds one. */
    public static class Machine extends ManagedObject
    {
        /**
         * The Name key property gives each Machine an object id of its own, and the OPERATING
         * status is what the property test reads back first.
         */
        Machine(String name)
        {
            getObjectId().setKeyProperty("Name", name);
            status = Status.OPERATING;
        }
    }

    /** The console's location is left as other tests expect it, outside the one-process console. */
    @AfterClass
    public static void locationOfOtherTests()
    {
        CommonSystem.getCommonSystem().setLocation(0);
    }

    @BeforeClass
    public static void consoleData() throws Exception
    {
        File dir = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", dir.getPath() + File.separator);
        CommonSystem.getCommonSystem().setLocation(3);
        // Attaches the unauthenticated context before the manager is first used; the first test
        // expects this context to see more tasks than OPERATOR does.
        system().attachToThread();
        mom = ManagedObjectManager.getManagedObjectManager();
        // Supplies the tasks named in the checks below, such as base.task.logoff and
        // base.task.userprof.
        TaskDefinitionXML.add(Tower.TOWER_PLUGINS_PATH + "com.ibm.hwmca.base.managed.BaseTower.xml");
    }

    private static UserContext system() throws Exception
    {
        // A null user id gives the unauthenticated context that the tests treat as the system and
        // expect to see every task.
        return new UserContext(null, InetAddress.getLocalHost(), 3, null, null);
    }

    private static void logOn(String userid) throws Exception
    {
        // Once this context is attached, manager calls on this thread answer for the given user
        // until another context is attached.
        new UserContext(userid, InetAddress.getLocalHost(), 1, null, null).attachToThread();
    }

    private static Set taskNames()
    {
        Set names = new HashSet();
        // Only the Task objects that the attached user may get from the inventory are collected,
        // so the set differs per context.
        for (Iterator i = mom.getInventory(new ClassId(Task.class)).iterator(); i.hasNext();)
            names.add(((Task)i.next()).getName());
        return names;
    }

    @Test
    public void eachUserSeesTheTasksOfItsRoles() throws Exception
    {
        try
        {
            logOn("OPERATOR");
            Set operator = taskNames();
            // OPERATOR sees base.task.logoff but not base.task.userprof, while ACSADMIN does see
            // userprof.
            assertTrue(operator.toString(), operator.contains("base.task.logoff"));
            assertFalse(operator.toString(), operator.contains("base.task.userprof"));
            logOn("ACSADMIN");
            assertTrue(taskNames().contains("base.task.userprof"));
            system().attachToThread();
            assertTrue("an unauthenticated context sees every task", taskNames().size() > operator.size());
        }
        finally
        {
            system().attachToThread();
        }
    }

    @Test
    public void classesSkippedFromPermissionsAreSeenByEveryUserAndOnlyTheSystemSkipsThem() throws Exception
    {
        Machine machine = new Machine("CPC2");
        mom.add(machine);
        try
        {
            logOn("OPERATOR");
            // Before any skip is added, OPERATOR gets null for the machine, since none of its
            // roles permits it.
            assertNull(mom.get(machine.getObjectId()));
            try
            {
                // From a user's context, adding a skip is expected to throw IllegalStateException.
                mom.addSkipPermission(machine.getObjectId().getClassId());
                fail("a user changed the permission checks");
            }
            catch (IllegalStateException expected)
            {
            }
            system().attachToThread();
            // Added as the system, the skip makes OPERATOR's get return the very instance that was
            // added, checked by identity.
            mom.addSkipPermission(machine.getObjectId().getClassId());
            logOn("OPERATOR");
            assertTrue(machine == mom.get(machine.getObjectId()));
            assertNull("an object without the property gives no properties",
                       mom.getProperties(machine.getObjectId(), new String[] {"NoSuchProperty"}));
        }
        finally
        {
            system().attachToThread();
            // Removing the skip and the machine leaves the shared manager as the other tests
            // expect it.
            mom.removeSkipPermission(machine.getObjectId().getClassId());
            mom.remove(machine.getObjectId());
        }
    }

    @Test
    public void theConsoleIsAManagedObjectWithItsHardwareMessages() throws Exception
    {
        HMC hmc = HMC.getHMC();
        // The console object is registered with the manager, and get returns that same instance.
        assertTrue(hmc == mom.get(hmc.getObjectId()));
        assertEquals(Status.OPERATING, mom.getProperty(hmc.getObjectId(), "Status"));
        // With no attention, the attention task id is null.
        assertNull(hmc.getAttentionTaskObjectId());

        com.ibm.hwmca.fw.attn.Attention attention = new com.ibm.hwmca.fw.attn.Attention(hmc.getObjectId(),
            new com.ibm.hwmca.fw.util.LocalizableText("power supply failed"));
        // Adding an attention is expected to set AttentionTaskObjectId to the default and persist
        // exactly one child under the console's namespace.
        hmc.addAttention(attention);
        assertEquals(ManagedObject.getDefaultAttentionTaskObjectId(), mom.getProperty(hmc.getObjectId(), "AttentionTaskObjectId"));
        assertEquals(1, com.ibm.hwmca.fw.persist.PersistenceManager.getPersistenceManager()
            .readChildrenNames(hmc.getPersistenceNameSpace()).size());
        hmc.removeAttention(attention);
        // After removal, AttentionsExist reads FALSE.
        assertEquals(Boolean.FALSE, mom.getProperty(hmc.getObjectId(), "AttentionsExist"));
    }

    @Test
    public void defaultUsersAreKeptInTheConsoleData() throws Exception
    {
        User operator = User.getUser("OPERATOR");
        assertNotNull(operator);
        // The password check is case sensitive: PASSWORD is valid, password is not.
        assertTrue(operator.isPasswordValid("PASSWORD"));
        assertFalse(operator.isPasswordValid("password"));
        assertTrue(operator.hasAuth("base.rolegroup.operator"));
        assertFalse(operator.hasAuth("base.rolegroup.acsadmin"));
        assertNull(User.getUser("NOBODY"));
        // The default user's file lies under persist, with each dot of its key turned into a
        // folder step.
        assertTrue(new File(System.getProperty("CONSOLE_PATH"), "persist/com/ibm/hwmca/fw/managed/User/OPERATOR").isFile());

        // The new password is written through at once: a fresh read from the persistence manager
        // accepts it and carries the same object id.
        operator.setPassword("NEWPASS1");
        User reread = (User)com.ibm.hwmca.fw.persist.PersistenceManager.getPersistenceManager()
            .read("com.ibm.hwmca.fw.managed.User.OPERATOR");
        assertTrue(reread.isPasswordValid("NEWPASS1"));
        assertEquals(operator.getObjectId(), reread.getObjectId());
    }

    @Test
    public void anIdIsRestoredFromItsPersistedFormWhateverTheNameHolds()
    {
        ObjectId group = new ObjectId("com.ibm.hwmca.fw.managed", "PatternMatchGroup");
        // A name holding two quotes and an opening bracket, on a group id nested as the Task's
        // Group key; the id rebuilt from getPersistentData must equal the original.
        group.setKeyProperty("Name", "Lab \"A\" [east");
        ObjectId task = new ObjectId("com.ibm.hwmca.fw.managed", "Task");
        task.setKeyProperty("Group", group);
        assertEquals(task, new ObjectId(task.getPersistentData()));
        // The string form is package.Class[Key="value"]; the Name key comes back without its
        // quotes, as "Lab B".
        assertEquals("Lab B", new ObjectId("com.ibm.hwmca.fw.managed.PatternMatchGroup[Name=\"Lab B\"]").getKeyProperty("Name"));
    }

    @Test
    public void propertiesAreReadWrittenAndToldToListeners() throws Exception
    {
        Machine machine = new Machine("CPC1");
        mom.add(machine);
        // Holds up to ten events; the listener adds each one and the test polls with a timeout
        // rather than blocking forever.
        final BlockingQueue changes = new ArrayBlockingQueue(10);
        mom.addPropertyChangeListener(machine.getObjectId(), "Status", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                changes.add(event);
            }
        }, false);

        // Before any change, Busy reads FALSE and TargetId is the Machine class's name.
        Map properties = mom.getProperties(machine.getObjectId(), new String[] {"Status", "Busy", "TargetId"});
        assertEquals(Status.OPERATING, properties.get("Status"));
        assertEquals(Boolean.FALSE, properties.get("Busy"));
        assertEquals(Machine.class.getName(), properties.get("TargetId"));

        mom.setProperty(machine.getObjectId(), "Status", Status.EXCEPTIONS);
        PropertyChangeEvent event = (PropertyChangeEvent)changes.poll(1, TimeUnit.SECONDS);
        // The event's source is the machine's object id, not the Machine instance.
        assertEquals(machine.getObjectId(), event.getSource());
        assertEquals(Status.EXCEPTIONS, event.getNewValue());

        machine.setBusy(true);
        try
        {
            // A second setBusy(true) on an object already busy throws AlreadyBusyException.
            machine.setBusy(true);
            fail("a busy object is not made busy again");
        }
        catch (AlreadyBusyException expected)
        {
        }

        logOn("OPERATOR");
        try
        {
            assertNull("no role of OPERATOR permits the machine", mom.get(machine.getObjectId()));
        }
        finally
        {
            system().attachToThread();
        }
        // Removed as the system, after which get returns null.
        mom.remove(machine.getObjectId());
        assertNull(mom.get(machine.getObjectId()));
    }
}
