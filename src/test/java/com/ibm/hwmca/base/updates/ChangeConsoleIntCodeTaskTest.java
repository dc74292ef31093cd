/*
 * Drives the Change Console Internal Code task end to end through its rendered HTML panels. The
 * setup lays down a console folder with the H10001 EC definition and a DVD folder holding two
 * zipped MCL levels, where level 2 requires level 1. It then starts the base tower with updating
 * enabled. The single test walks through retrieve, a rejected copy-to-DVD entry, an install
 * refused while updating is off, install, removal of level 2, a dependency check, reinstall and
 * accept, and finally a level 3 whose install fails. Each step goes through choose, so every call
 * depends on the panel the previous one left, and greeting tells which level's file is active.
 */
package com.ibm.hwmca.base.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Change Console Internal Code: internal code changes of the console's
 * EC stream H10001 are retrieved from a DVD, installed and activated, removed (a level the user
 * enters), checked and accepted, and a failed install takes back what it put; without the
 * authorization of internal code changes none is installed.
 */
public class ChangeConsoleIntCodeTaskTest
{
    /**
     * Console data folder made by the setup. The ECD and the greeting file live under its root,
     * and the DVD folder is a path resolved through system.
     */
    private ConsoleFolder console;
    /**
     * Driver of the running task's panels; choose posts to it and reads from it, so it must be set
     * before the first choose.
     */
    private TaskView view;

    /**
     * Files.copy without REPLACE_EXISTING throws if the ECD is already in updates, so this setup
     * needs an empty updates folder in the new ConsoleFolder.
     */
    @Before
    public void consoleWithChangesOnDvd() throws Exception
    {
        console = new ConsoleFolder();
        Files.createDirectories(console.root.resolve("updates"));
        Files.copy(Paths.get("data/updates/H10001.ecd"), console.root.resolve("updates/H10001.ecd"));
        Path dvd = console.system("media/cdrom/mcl");
        Files.createDirectories(dvd);
        // Level 1 adds iqzmgreet.txt as an afile with no dependency; level 2 replaces it as an
        // rfile and names H10001.001 as its prerequisite.
        mcl(dvd, 1, "afile", "", "Hello from level 1\n");
        mcl(dvd, 2, "rfile", "<dependency>PREREQ = H10001.001;</dependency>", "Hello from level 2\n");
        CommonSystem.getCommonSystem().setLocation(3);
        // The user context is attached to this thread, which also runs the direct UpdateUtilities
        // call later on.
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        // Updating is allowed from the start; the test turns it off only around the refused
        // install.
        BaseTower.getBaseTower().setUpdatingDisabled(false);
    }

    /** The MCL package of a level: its cover letter, its MCF's control file and the file it brings. */
    static void mcl(Path folder, int level, String type, String dependency, String text) throws Exception
    {
        // Zero-padded to three digits: level 2 gives 002, so the zip is DH10001.002.zip and the
        // MCF id is RH10001002.
        String lv = String.format("%03d", level);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.resolve("DH10001." + lv + ".zip").toFile())))
        {
            // Cover letter: marked nondisruptive, the given dependency text placed inside
            // dependencies, and the one MCF listed by id.
            entry(zip, "H10001." + lv + ".xml", "<mclfile><disruptive-info>nondisruptive</disruptive-info><dependencies>" + dependency
                + "</dependencies><mcfs><mcf id=\"RH10001" + lv + "\"/></mcfs></mclfile>");
            // MCF control file with a single module, iqzmgreet.txt, whose type is passed in.
            entry(zip, "RH10001" + lv + ".xml", "<mcffile><component>HMC</component><description>Greeting " + lv
                + "</description><type>permanent</type><mcf-state-on-SE>32</mcf-state-on-SE><modules><module name=\"iqzmgreet.txt\" type=\""
                + type + "\"/></modules></mcffile>");
            // Module payload, named as MCF id, underscore, module name; the staging assertion
            // looks for this same name after retrieval.
            entry(zip, "RH10001" + lv + "_iqzmgreet.txt", text);
        }
    }

    /**
     * Writes one zip entry holding the UTF-8 bytes of text.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws Exception
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /** Chooses the item of the panel's choice (none for a message), presses the button, and waits for the text. */
    private String choose(String html, String choice, String button, String expect) throws Exception
    {
        Map fields = new HashMap();
        // Pattern.quote makes the label match literally; the capture is the w<digits>:0 value of
        // the radio input whose label is exactly the choice.
        if (choice != null)
            fields.put("Choice", PanelView.find("value=\"(w\\d+:0)\"[^>]*><label[^>]*>" + Pattern.quote(choice) + "<", html));
        // The button's field name is found by its label, and the label is posted as the value.
        fields.put(TaskView.button(html, button), button);
        view.post(html, fields);
        // Blocks until a page containing expect arrives, so expect must be text that only the
        // following panel shows.
        return view.next(expect);
    }

    private String greeting() throws Exception
    {
        // Null means nothing is installed; otherwise the text is level 1's or level 2's greeting.
        Path p = console.root.resolve("data/iqzmgreet.txt");
        return Files.exists(p) ? new String(Files.readAllBytes(p), "UTF-8") : null;
    }

    /**
     * Timeout of 300000 ms, five minutes, for the whole walk including the polled failed install.
     */
    @Test(timeout = 300000)
    public void changesRetrievedFromDvdInstalledRemovedCheckedAndAccepted() throws Exception
    {
        view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.updates.ChangeConsoleIntCodeTasklet");
        assertTrue(html, html.contains("Change management is enabled"));
        // Retrieve from DVD: confirm MCL0017, pick all changes, confirm MCL0011, press Retrieve,
        // then OK back to the main panel.
        html = choose(html, "Retrieve internal code changes", "OK", "Retrieve internal code changes from DVD");
        html = choose(html, "Retrieve internal code changes from DVD", "OK", "MCL0017");
        html = choose(html, null, "OK", "All internal code changes");
        html = choose(html, "All internal code changes", "OK", "MCL0011");
        html = choose(html, null, "Retrieve", "were retrieved");
        html = choose(html, null, "OK", "Change management is enabled");
        // Level 2's module appears in staging under its MCF-prefixed name.
        assertTrue(Files.exists(console.root.resolve("updates/staging/RH10001002_iqzmgreet.txt")));

        // the levels to copy to a DVD: a first level that is no number is reported, and the panel stays
        html = choose(html, "Retrieve internal code changes", "OK", "Copy internal code changes from the support system to DVD");
        html = choose(html, "Copy internal code changes from the support system to DVD", "OK", "MCL0017");
        html = choose(html, null, "OK", "Internal Code Changes to Copy");
        // The three values fill the first three text inputs in page order: H10001, then X where a
        // level number belongs, then ALL.
        Matcher cells = Pattern.compile("<input[^>]* name=\"(\\w+)\"[^>]* type=\"text\"").matcher(html);
        Map row = new HashMap();
        for (String value : new String[] { "H10001", "X", "ALL" })
        {
            // If the panel had fewer than three text inputs, group would throw
            // IllegalStateException.
            cells.find();
            row.put(cells.group(1), value);
        }
        row.put(TaskView.button(html, "OK"), "OK");
        view.post(html, row);
        // MCL0033 reports the entry; its OK leads back to the same copy panel.
        html = choose(view.next("MCL0033"), null, "OK", "Internal Code Changes to Copy");
        // Two Cancels step back through the DVD choice to the main panel.
        html = choose(html, null, "Cancel", "Retrieve internal code changes from DVD");
        html = choose(html, null, "Cancel", "Change management is enabled");

        // without the authorization of internal code changes, nothing is installed
        BaseTower.getBaseTower().setUpdatingDisabled(true);
        // With updating disabled, applyStagedCollections must throw HException; reaching fail
        // means it installed anyway.
        try
        {
            new UpdateUtilities().applyStagedCollections();
            fail("installed without authorization");
        }
        catch (HException refused)
        {
        }
        // No greeting file exists, so the refused call wrote nothing.
        assertEquals(null, greeting());
        // Re-enabled before the task's own install.
        BaseTower.getBaseTower().setUpdatingDisabled(false);

        html = choose(html, "Install and activate internal code changes", "OK", "All internal code changes");
        html = choose(html, "All internal code changes", "OK", "MCL0008");
        html = choose(html, null, "Install and Activate", "were installed");
        html = choose(html, null, "OK", "Change management is enabled");
        // Level 2's text shows that level 2's replacement was applied over level 1's added file.
        assertEquals("Hello from level 2\n", greeting());

        // the specific level 2, entered on the specify panel
        html = choose(html, "Remove and activate internal code changes", "OK", "All internal code changes");
        html = choose(html, "Specific internal code changes", "OK", "EC number");
        // The first text input receives the stream and the second the level, so the order on the
        // page decides which field is which.
        Matcher entries = Pattern.compile("<input[^>]* name=\"(\\w+)\"[^>]* type=\"text\"").matcher(html);
        Map fields = new HashMap();
        entries.find();
        fields.put(entries.group(1), "H10001");
        entries.find();
        fields.put(entries.group(1), "2");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        // After MCL0010 the removal runs, and level 1's text comes back, as the assertion below
        // checks.
        html = choose(view.next("MCL0010"), null, "Remove and Activate", "were removed");
        html = choose(html, null, "OK", "Change management is enabled");
        assertEquals("Hello from level 1\n", greeting());

        html = choose(html, "Check dependencies of internal code changes", "OK", "Install and activate all");
        html = choose(html, "Install and activate all internal code changes", "OK", "MCL000");
        // Either message passes; the test does not fix which one the check reports.
        assertTrue(html, html.contains("MCL0004") || html.contains("MCL0005"));
        html = choose(html, null, "OK", "Change management is enabled");

        // Reinstalls level 2 so that accept has installed changes to take.
        html = choose(html, "Install and activate internal code changes", "OK", "All internal code changes");
        html = choose(html, "All internal code changes", "OK", "MCL0008");
        html = choose(html, null, "Install and Activate", "were installed");
        html = choose(html, null, "OK", "Change management is enabled");
        html = choose(html, "Accept installed internal code changes", "OK", "All internal code changes");
        html = choose(html, "All internal code changes", "OK", "MCL0001");
        html = choose(html, null, "Accept", "MCL0002");
        assertEquals("Hello from level 2\n", greeting());
        // After accept, the file holds two lines, and the second begins with 2~002~ followed by
        // level 2's description.
        List accepted = Files.readAllLines(console.root.resolve("data/H10001ac.dat"));
        assertEquals(accepted.toString(), 2, accepted.size());
        assertTrue(accepted.toString(), ((String)accepted.get(1)).startsWith("2~002~Greeting 002~"));
        html = choose(html, null, "OK", "Change management is enabled");

        // level 3 adds a file, then replaces one the console lacks: the failed install takes the added file back out;
        // its cover letter names a DTD that the package does not bring
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(console.system("media/cdrom/mcl/DH10001.003.zip").toFile())))
        {
            // Unlike mcl, this cover letter has no disruptive-info and no dependencies element.
            entry(zip, "H10001.003.xml", "<!DOCTYPE mclfile SYSTEM \"mclfile.dtd\"><mclfile><mcfs><mcf id=\"RH10001003\"/></mcfs></mclfile>");
            // The afile module is applied together with an rfile for iqzmmissing.txt, a file no
            // earlier level added.
            entry(zip, "RH10001003.xml", "<mcffile><component>HMC</component><description>Greeting 003</description><type>permanent</type>"
                + "<mcf-state-on-SE>32</mcf-state-on-SE><modules><module name=\"iqzmthird.txt\" type=\"afile\"/>"
                + "<module name=\"iqzmmissing.txt\" type=\"rfile\"/></modules></mcffile>");
            entry(zip, "RH10001003_iqzmthird.txt", "Hello from level 3\n");
            entry(zip, "RH10001003_iqzmmissing.txt", "Replaced\n");
        }
        html = choose(html, "Retrieve internal code changes", "OK", "Retrieve internal code changes from DVD");
        html = choose(html, "Retrieve internal code changes from DVD", "OK", "MCL0017");
        html = choose(html, null, "OK", "All internal code changes");
        html = choose(html, "All internal code changes", "OK", "MCL0011");
        html = choose(html, null, "Retrieve", "were retrieved");
        html = choose(html, null, "OK", "Change management is enabled");
        html = choose(html, "Install and activate internal code changes", "OK", "All internal code changes");
        html = choose(html, "All internal code changes", "OK", "MCL0008");
        // The install runs in the background: wait for Elapsed time, then poll the page up to 600
        // times at 100 ms, about a minute, for failed.
        html = choose(html, null, "Install and Activate", "Elapsed time");
        for (int i = 0; i < 600 && !html.contains("failed"); i++, Thread.sleep(100))
            html = view.html();
        assertTrue(html, html.contains("failed"));
        // The file the failed install added must be gone.
        assertFalse(Files.exists(console.root.resolve("data/iqzmthird.txt")));

        // a folder outside the console data is made through the actmUtil.pl stand-in, by its whole name
        Path folder = Files.createTempDirectory("updates").resolve("internal code");
        // The folder's name contains a space and sits two levels under a new temp folder; mkdirs
        // must report success and the folder must then exist.
        assertTrue(new PatchFile(folder.toString()).mkdirs());
        assertTrue(folder.toString(), Files.isDirectory(folder));
    }
}
