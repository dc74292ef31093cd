/*
 * Tests the two diskette tasks, with the folder media/fd0 under console.system acting as the
 * drive. Swapping folder names changes which diskette is in it. One test copies a small log out to
 * one diskette and back, and another splits a larger log over two diskettes and reads them back,
 * recovering from the wrong diskette being inserted first. A third test checks that
 * FileUtilities.copy closes its source when the target cannot be opened. The helper answer
 * acknowledges message boxes in order.
 */
package com.ibm.hwmca.base.cplgtodk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.util.FileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;

/**
 * Copy Console Log to Diskettes compresses the console log onto the
 * diskette in the drive, and Copy Console Log from Diskettes brings it back into the console data.
 */
public class CopyLogTaskTest
{
    /** Answers the message box that shows the text (this panel or one that comes) with the button. */
    private static void answer(TaskView view, String html, String text, String button) throws Exception
    {
        // Uses the given page if it already shows the text; otherwise it waits through
        // view.next(text) for a panel that does. A null result fails the assertion that follows.
        String box = html != null && html.contains(text) ? html : view.next(text);
        assertTrue(box, box != null && box.contains(text));
        view.answer(box, new String[0], button);
    }

    @Test(timeout = 120000)
    public void logGoesToDisketteAndBack() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        // 100000 seeded random bytes give the same log on every run, and such data barely
        // compresses, so the size on the diskette stays close to this.
        byte[] log = new byte[100000];
        new Random(7).nextBytes(log);
        Path logFile = Files.createDirectories(console.root.resolve("logs")).resolve("iqyylog.log");
        Files.write(logFile, log);
        Files.createDirectories(console.system("media/fd0"));

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.cplgtodk.CopyLogToDisketteTasklet");
        answer(view, html, "HCPF0005I", "OK");
        answer(view, null, "HCPF0001I", "OK");
        assertTrue(view.ended());
        // The drive holds exactly one file, the first part, named with the .001 suffix.
        File[] onDiskette = console.system("media/fd0").toFile().listFiles();
        assertEquals(1, onDiskette.length);
        assertEquals("iqyylog.001", onDiskette[0].getName());

        view = new TaskView();
        html = view.start("com.ibm.hwmca.base.cplgfmdk.CopyLogFromDisketteTasklet");
        answer(view, html, "HCPF0002I", "OK");
        answer(view, null, "HCPF0007I", "OK");
        assertTrue(view.ended());
        // The copy from diskette writes to data/iqyylog.log, not back to logs/, and must match the
        // original byte for byte.
        assertArrayEquals(log, Files.readAllBytes(console.root.resolve("data/iqyylog.log")));
    }

    /** A part whose copy to the diskette fails (here: no drive folder) is not left open. */
    @Test
    public void aCopyThatCannotWriteItsTargetClosesItsSource() throws Exception
    {
        File part = File.createTempFile("iqyylog", ".001");
        try
        {
            // The target sits in a folder that does not exist (the temporary file's path plus
            // ".nodrive"), so opening it fails; the catch lets the test go on to the descriptor
            // check.
            FileUtilities.copy(part, new File(part.getPath() + ".nodrive/iqyylog.001"));
        }
        catch (FileNotFoundException expected)
        {
        }
        // On Linux, /proc/self/fd lists this process's open descriptors as links; resolving each
        // one shows whether any still points at the source file.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().equals(part.getCanonicalPath()));
        part.delete();
    }

    /** Puts the diskette of the name in the drive, keeping the one taken out under its own name. */
    private static void swap(ConsoleFolder console, String out, String in) throws Exception
    {
        // The drive folder is moved out first, so the name fd0 is free before the incoming
        // diskette takes it.
        Files.move(console.system("media/fd0"), console.system("media/" + out));
        Files.move(console.system("media/" + in), console.system("media/fd0"));
    }

    @Test(timeout = 180000)
    public void logTooBigForOneDisketteTakesTwo() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        // 1600000 seeded random bytes, which the task is expected to split over two diskettes.
        byte[] log = new byte[1600000];
        new Random(11).nextBytes(log);
        Files.write(Files.createDirectories(console.root.resolve("logs")).resolve("iqyylog.log"), log);
        Files.createDirectories(console.system("media/fd0"));
        Files.createDirectories(console.system("media/second"));

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.cplgtodk.CopyLogToDisketteTasklet");
        answer(view, html, "Insert diskette 1 of 2", "OK");
        // The swap waits until the task asks for diskette 2, so part 1 is written to the first
        // folder before the drive changes.
        String box = view.next("Insert diskette 2 of 2");
        swap(console, "first", "second");
        answer(view, box, "Insert diskette 2 of 2", "OK");
        answer(view, null, "HCPF0001I", "OK");
        assertTrue(view.ended());
        // After the swap, part 1 stays on the diskette saved as media/first, and part 2 is written
        // to the drive.
        assertTrue(Files.exists(console.system("media/first/iqyylog.001")));
        assertTrue(Files.exists(console.system("media/fd0/iqyylog.002")));

        // diskette 2 is still in the drive: the wrong one to start with
        view = new TaskView();
        html = view.start("com.ibm.hwmca.base.cplgfmdk.CopyLogFromDisketteTasklet");
        answer(view, html, "HCPF0002I", "OK");
        // Starting the read with diskette 2 in the drive gives HCPF0003E. Diskette 1 is put in
        // before that box is answered, and diskette 2 goes back in when the task asks for it.
        box = view.next("HCPF0003E");
        swap(console, "second", "first");
        answer(view, box, "HCPF0003E", "OK");
        box = view.next("Insert diskette 2 of 2");
        swap(console, "first", "second");
        answer(view, box, "Insert diskette 2 of 2", "OK");
        answer(view, null, "HCPF0007I", "OK");
        assertTrue(view.ended());
        assertArrayEquals(log, Files.readAllBytes(console.root.resolve("data/iqyylog.log")));
    }
}
