/*
 * Tests base save and restore in two parts: a CustomizableFileData item names files that
 * BaseSaveRestoreImpl reads into a map and writes back, and DataRepApp keeps replication sources
 * through the persistence manager. The ini file lists Profiles by its class name, so the test
 * reaches the item only through the static fields restored and dir. Each test gets a fresh console
 * folder and temporary directory and clears restored first.
 */
package com.ibm.hwmca.base.saverest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Customizable data kept in files saved and put back, and the settings of
 * data replication kept.
 */
public class SaveRestoreDataTest
{
    /**
     * Set by restoreData and null until a restore reaches the item.
     */
    static String[] restored;
    /**
     * The temporary directory that all of the item's file paths point into.
     */
    static Path dir;

    /** Customizable data kept in two files. */
    public static class Profiles implements CustomizableFileData
    {
        public String getCustomDataKey()
        {
            return "profiles";
        }

        public UIInfo getUIInfo()
        {
            return new UIInfo(new LocalizableText("Profiles"), new LocalizableText("Profiles"));
        }

        public Serializable getSaveableData()
        {
            // The saveable data is only the two paths. The file contents are read from disk by the
            // implementation.
            return new String[] {dir.resolve("a.prf").toString(), dir.resolve("b.prf").toString()};
        }

        public void restoreData(Serializable obj)
        {
            // Receives the object handed back on restore. The test sorts it, so the order does not
            // matter.
            restored = (String[])obj;
        }
    }

    private ConsoleFolder console;

    @Before
    public void consoleData() throws Exception
    {
        console = new ConsoleFolder();
        dir = Files.createTempDirectory("profiles");
        restored = null;
    }

    @Test
    public void filesAreSavedAndWrittenBack() throws Exception
    {
        Files.createDirectories(console.root.resolve("data"));
        // The "#" line is not counted as an item. The test expects exactly one saveable item from
        // this file.
        Files.write(console.root.resolve("data/basesaverestore.ini"),
            ("# test list\n" + Profiles.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("a.prf"), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("b.prf"), "beta".getBytes(StandardCharsets.UTF_8));
        BaseSaveRestoreImpl impl = new BaseSaveRestoreImpl();
        impl.prepare();
        assertEquals(1, impl.getSaveableItems().length);

        // The saved item is a map with one entry per named file. Restore treats it as path to
        // bytes.
        Map saved = (Map)impl.getItem("profiles");
        assertEquals(2, saved.size());
        // Deleting a.prf and changing b.prf makes the restore's rewrite visible.
        Files.delete(dir.resolve("a.prf"));
        Files.write(dir.resolve("b.prf"), "changed".getBytes(StandardCharsets.UTF_8));

        // The map is copied so the extra entry does not change the saved map.
        HashMap restore = new HashMap(saved);
        // a file the item does not name is never written
        restore.put(dir.resolve("c.prf").toString(), "gamma".getBytes(StandardCharsets.UTF_8));
        // Restoring must recreate a.prf with "alpha", reset b.prf to "beta" and skip c.prf,
        // because the item does not name it.
        impl.setItem("profiles", restore);

        assertEquals("alpha", new String(Files.readAllBytes(dir.resolve("a.prf")), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(dir.resolve("b.prf")), StandardCharsets.UTF_8));
        assertFalse(Files.exists(dir.resolve("c.prf")));
        Arrays.sort(restored);
        assertArrayEquals(new String[] {dir.resolve("a.prf").toString(), dir.resolve("b.prf").toString()}, restored);
    }

    @Test
    public void replicationSourcesAreKept() throws Exception
    {
        DataRepApp app = DataRepApp.getDataRepApp();
        // Adds source "hmc2" with one address and one data key, each as an array.
        app.addHmcSource("hmc2", new String[] {"192.0.2.7"}, new String[] {"profiles"});

        // Reading back through the persistence manager with the app's key shows the change was
        // stored, not only held in memory.
        DataRepApp kept = (DataRepApp)PersistenceManager.getPersistenceManager().read(app.getPersistKey());
        // Each source value is an Object[] holding the addresses at index 0 and the data keys at
        // index 1.
        Object[] source = (Object[])kept.getHmcSources().get("hmc2");
        assertArrayEquals(new String[] {"192.0.2.7"}, (String[])source[0]);
        assertArrayEquals(new String[] {"profiles"}, (String[])source[1]);

        // Deleting is stored as well, so the map read back afterwards is empty.
        app.delHmcSource(new String[] {"hmc2"});
        kept = (DataRepApp)PersistenceManager.getPersistenceManager().read(app.getPersistKey());
        assertTrue(kept.getHmcSources().isEmpty());
    }
}
