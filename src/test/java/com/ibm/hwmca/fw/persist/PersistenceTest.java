/*
 * Writes objects and plain data through the PersistenceManager into a fresh console data directory
 * before each test and reads them back. A dotted key maps to a file under persist with each dot a
 * folder step, and writeChild returns a key of its own below a parent. Setting gives its data
 * through getPersistentData, and a read rebuilds it through the constructor taking that data and
 * the key, as the key check shows. Reading a parent, or a file with an unknown leading version,
 * fails with an exception of its own.
 */
package com.ibm.hwmca.fw.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * State written through the PersistenceManager into the console data is rebuilt by its
 * class, under its key, after a restart.
 */
public class PersistenceTest
{
    /**
     * The current test's temporary directory, used to check file locations directly.
     */
    private File consoleData;
    private PersistenceManager pm = PersistenceManager.getPersistenceManager();

    /** A Persistable as the console's classes are: rebuilt from its data and its key. */
    public static class Setting implements Persistable
    {
        /**
         * Holds only the value; the key is not stored in the data but given back when read.
         */
        static class Data implements PersistentData
        {
            String value;
        }

        final String value;
        final String key;

        /**
         * For writing; the key stays null until an instance is rebuilt from stored data.
         */
        public Setting(String value)
        {
            this.value = value;
            this.key = null;
        }

        /**
         * Rebuild path: the value comes from the stored data, the key from the name it was stored
         * under.
         */
        Setting(PersistentData data, String key)
        {
            this.value = ((Data)data).value;
            this.key = key;
        }

        public PersistentData getPersistentData()
        {
            Data data = new Data();
            data.value = value;
            return data;
        }

        public boolean isUpgradeData()
        {
            return true;
        }
    }

    @Before
    public void consoleData() throws Exception
    {
        consoleData = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", consoleData.getPath() + File.separator);
    }

    @Test
    public void stateIsRebuiltFromTheConsoleData() throws Exception
    {
        pm.write("com.ibm.hwmca.test.Setting", new Setting("on"));
        // The key's dots become folder separators below persist in CONSOLE_PATH.
        assertTrue(new File(consoleData, "persist/com/ibm/hwmca/test/Setting").isFile());

        Setting read = (Setting)pm.read("com.ibm.hwmca.test.Setting");
        assertEquals("on", read.value);
        // The rebuilt object carries the full key it was read from.
        assertEquals("com.ibm.hwmca.test.Setting", read.key);
    }

    @Test
    public void childrenGetKeysOfTheirOwnBelowTheParent() throws Exception
    {
        String first = pm.writeChild("com.ibm.hwmca.test.Ops", new Setting("a"));
        String second = pm.writeChild("com.ibm.hwmca.test.Ops", new Setting("b"));
        // Children come back in the order they were written.
        assertEquals(Arrays.asList(new String[] {first, second}), pm.readChildrenNames("com.ibm.hwmca.test.Ops"));
        assertEquals("b", ((Setting)pm.read(second)).value);

        try
        {
            // A key with children holds no data of its own, so reading it throws
            // PersistenceIsParentException.
            pm.read("com.ibm.hwmca.test.Ops");
            fail("a parent holds no data");
        }
        catch (PersistenceIsParentException expected)
        {
        }
        pm.delete(first);
        assertFalse(pm.contains(first));
        // Removes the remaining child, after which the parent has none.
        pm.deleteChildrenRecursive("com.ibm.hwmca.test.Ops");
        assertFalse(pm.hasChildren("com.ibm.hwmca.test.Ops"));
    }

    @Test
    public void dataWrittenOnItsOwnIsReadAsData() throws Exception
    {
        Setting.Data data = new Setting.Data();
        data.value = "x";
        // Bare PersistentData, not wrapped in a Persistable, is read back as the same Data type.
        pm.write("com.ibm.hwmca.test.Raw", data);
        assertEquals("x", ((Setting.Data)pm.read("com.ibm.hwmca.test.Raw")).value);
    }

    @Test
    public void unreadableDataIsReportedByItsCause() throws Exception
    {
        try
        {
            // Two dots leave an empty part in the key, which write rejects with
            // PersistenceInvalidNameException.
            pm.write("com.ibm.hwmca.test..Bad", new Setting("a"));
            fail("empty name part");
        }
        catch (PersistenceInvalidNameException expected)
        {
        }
        File file = new File(consoleData, "persist/com/ibm/hwmca/test/Old");
        file.getParentFile().mkdirs();
        // The file holds only an object-stream header and the int 99, which read rejects with
        // PersistenceUnsupportedVersionException.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeInt(99);
        out.close();
        try
        {
            pm.read("com.ibm.hwmca.test.Old");
            fail("unknown format version");
        }
        catch (PersistenceUnsupportedVersionException expected)
        {
        }
    }
}
