/*
 * Tests the Transmit Service Data task end to end against a call-home fixture that is started once
 * for the whole class. Two tests fill in the task's panels through TaskView and then poll the
 * files the fixture reports as read until the expected zip shows up. The third test runs the log
 * summary directly and checks the date in the header it writes. The fixture is shared by all
 * tests, so each helper scans every file it returns, not only the ones the current test caused.
 */
package com.ibm.hwmca.base.rsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.base.tsd.TransmitSvcDataUtils;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Transmit Service Data sends the console's logs that the user selects
 * to the service provider through the call-home server, and RETAIN (its stand-in) reads them
 * (zipped).
 */
public class TransmitServiceDataTest
{
    /**
     * Runs once before any test, so both call-home tests share one fixture and its list of files
     * read.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        CallHomeFixture.start();
    }

    /** Whether RETAIN read a zip of the console log (trimmed through the native bridge). */
    private static boolean logsRead() throws Exception
    {
        // The iterator is raw, so each element is cast to File. Every call reopens each zip, so
        // the polling loop below rereads all of them on each pass.
        for (Iterator i = CallHomeFixture.filesRead().iterator(); i.hasNext();)
        {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream((File) i.next())))
            {
                // Only the first entry of each zip is checked, so a zip with the log as a later
                // entry does not count. The entry is null for a zip with no entries.
                ZipEntry entry = zip.getNextEntry();
                if (entry != null && entry.getName().equals("iqystlg.log"))
                    return true;
            }
        }
        // This is reached when nothing has been read yet or when no zip read starts with the log
        // entry.
        return false;
    }

    /**
     * The poll below allows about 2400 × 100 ms, or 240 s, which is the same as this timeout.
     */
    @Test(timeout = 240000)
    public void logsAreReadByRetain() throws Exception
    {
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.tsd.TsdTasklet");
        Map fields = new HashMap();
        // A checked box posts "on", as a browser sends it, under the control name found next to
        // the caption.
        fields.put(TaskView.checkBox(html, "Hardware Management Console logs"), "on");
        // Mapping the submit control's name to its label marks which button was pressed.
        fields.put(TaskView.button(html, "Send"), "Send");
        view.post(html, fields);
        // the console calls home and enrolls before the data goes
        for (int i = 0; i < 2400 && !logsRead(); i++)
            Thread.sleep(100);
        // Reaching this line with the log still unread means the poll ran out, and the test fails.
        assertTrue(logsRead());
        // next(text) skips panels until one contains the message id. The HTML is also the
        // assertion message, so a failure prints the panel.
        String box = view.next("TSDRSOK1");
        assertTrue(box, box.contains("TSDRSOK1"));
        // An empty values array presses OK and changes no field.
        view.answer(box, new String[0], "OK");
        assertTrue(view.ended());
    }

    /** The files in the zips of problem 42's virtual RETAIN files that RETAIN read. */
    private static List vretainFilesRead() throws Exception
    {
        List names = new ArrayList();
        for (Iterator i = CallHomeFixture.filesRead().iterator(); i.hasNext();)
        {
            File file = (File) i.next();
            // Only zips with this exact name are opened. Every entry name in them is collected, so
            // two such zips would give duplicate names.
            if (file.getName().equals("iqysv42.zip"))
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file)))
                {
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
                        names.add(entry.getName());
                }
        }
        return names;
    }

    /** Select Files... of problem 42: the two files chosen of its three are the ones sent. */
    @Test(timeout = 240000)
    public void chosenVRetainFilesAreSent() throws Exception
    {
        // The problem's folder lives under the console root. Each of the three files holds its own
        // name as its content.
        Path problem = Files.createDirectories(CallHomeFixture.console.root.resolve("zipdir/vr/42"));
        for (String name : new String[] { "alpha-notes.txt", "bravo-trace.txt", "charlie-extra.txt" })
            Files.write(problem.resolve(name), name.getBytes());
        TaskView view = new TaskView();
        // The pair sets the text field labelled with the caption to 42, then presses Select
        // Files....
        view.answer(view.start("com.ibm.hwmca.base.tsd.TsdTasklet"), new String[] { "Virtual RETAIN problem number", "42" }, "Select Files...");
        String html = view.next("Virtual RETAIN Files");
        Map fields = new HashMap();
        // A multiple selection posts a String[] under the list's name. Each option value is the
        // digit string found by the file's text, so charlie-extra.txt is left unselected.
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"", html), new String[] {
            PanelView.find("<option[^>]* value=\"(\\d+)\">alpha-notes.txt<", html), PanelView.find("<option[^>]* value=\"(\\d+)\">bravo-trace.txt<", html) });
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        // Back on the panel with Send, only the button is pressed.
        view.answer(view.next("Send"), new String[0], "Send");
        for (int i = 0; i < 2400 && vretainFilesRead().isEmpty(); i++)
            Thread.sleep(100);
        List sent = vretainFilesRead();
        // Sorting with a null comparator uses natural order, so the result does not depend on
        // entry order in the zip.
        sent.sort(null);
        assertEquals("[alpha-notes.txt, bravo-trace.txt]", sent.toString());
    }

    /** The service availability data's log summary heads the machine's VPD with today's date (yyyyMMdd after "HMCHDR 129 nnnnn "). */
    @Test(timeout = 240000)
    public void vpdHeaderCarriesToday() throws Exception
    {
        // A context with no user id at location 3 is attached to this thread for
        // TransmitSvcDataUtils. Its time zone drives the date format below, so "today" is computed
        // the same way.
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setTimeZone(UserContext.getCurrentUserContext().getTimeZone());
        // The input VPD file is written into the directory that BaseFileControl gives for its
        // name.
        Files.write(Paths.get(BaseFileControl.getFilePath("iqyvpd.dat"), "iqyvpd.dat"), "FRU record\n".getBytes());
        new TransmitSvcDataUtils().logSummary();
        String header = new String(Files.readAllBytes(Paths.get(BaseFileControl.getFilePath("iqysvpd.dat"), "iqysvpd.dat")));
        // Offset 17 follows "HMCHDR " (7 characters), "129 " (4) and a five-character field plus a
        // space (6). The next 8 characters are yyyyMMdd.
        assertEquals(header, day.format(new Date()), header.substring(17, 25));
    }
}
