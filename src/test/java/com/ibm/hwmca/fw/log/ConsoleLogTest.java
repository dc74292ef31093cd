/*
 * Writes console events, detail events, error logs and plain entries through the logging classes,
 * then reads them back with Log.retrieve. It checks that text, substitution data, names, log
 * class, data blocks and ordering survive the round trip. Class setup points CONSOLE_PATH at a new
 * temporary directory and sets the console location before any test runs; teardown resets the
 * location to 0. Two tests write under a name of their own and purge it at the end, so later
 * retrievals by that name start empty.
 */
package com.ibm.hwmca.fw.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Console events and error logs are written through Logger and LoggerTasklet (with the
 * log library of stubs/native) and read back.
 */
public class ConsoleLogTest
{
    /** The console's location is left as other tests expect it, outside the one-process console. */
    @AfterClass
    public static void locationOfOtherTests()
    {
        CommonSystem.getCommonSystem().setLocation(0);
    }

    @BeforeClass
    public static void consoleData() throws Exception
    {
        // Each run gets an empty temporary directory as console data, so entries from earlier runs
        // are not read back; the path keeps a trailing separator, the form every test here gives
        // CONSOLE_PATH.
        File dir = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", dir.getPath() + File.separator);
        CommonSystem.getCommonSystem().setLocation(3);
    }

    @Test
    public void consoleEventIsReadBackWithItsText() throws Exception
    {
        // The one substitution value holds a space, and the test expects it back as a single
        // element rather than split.
        LocalizableText text = new LocalizableText("com/ibm/hwmca/base/res/message", "HVCE0002", new String[] {"a b"});
        new SystemEventLog(text, "GROUPING").log();

        // Filters by a one-element array of log classes and leaves every other filter null;
        // exactly one entry is expected, the event just logged.
        Log[] events = Log.retrieve(new Byte[] {new Byte((byte)0)}, null, null, null, null);
        assertEquals(1, events.length);
        // The generic Log is wrapped in a SystemEventLog so its event text, name and timestamp can
        // be read.
        SystemEventLog event = new SystemEventLog(events[0]);
        assertEquals("HVCE0002", event.getEventText().getKey());
        assertEquals("com/ibm/hwmca/base/res/message", event.getEventText().getResourceBundleName());
        assertArrayEquals(new Object[] {"a b"}, event.getEventText().getSubstitutionData());
        assertEquals("GROUPING", event.getEventName());
        assertNotNull(event.getTimestamp());
    }

    @Test
    public void detailTextKeepsItsEmptyValuesInPlace() throws Exception
    {
        // A null, an empty string and a value: the test expects the null to come back as an empty
        // string and every value to keep its position, so the details read "", "", "c".
        LocalizableText details = new LocalizableText("com/ibm/hwmca/base/res/message", "HVCE0002", new String[] {null, "", "c"});
        new EventLog(new LocalizableText("details"), new LocalizableText[] {details}, "TEST", "details").log();

        // The last argument matches the one given when the EventLog was logged, so only this
        // test's entry is selected.
        Log[] logs = Log.retrieve(new Byte((byte)0), null, null, null, null, null, null, "details");
        assertEquals(1, logs.length);
        assertArrayEquals(new Object[] {"", "", "c"}, new EventLog(logs[0]).getEventDetailsText()[0].getSubstitutionData());
        // Purging by that same value removes the entry, so other retrievals do not meet it.
        LoggerTasklet.purge("details");
    }

    @Test
    public void errorLogCarriesTheStackTraceAndTheConsoleClass() throws Exception
    {
        FrameworkClassLogInfo info = new FrameworkClassLogInfo((byte)0x55, "TestClass");
        // The HException's message is the text later looked for in the stack-trace block.
        FrameworkLog log = new FrameworkLog(info, (short)7, new HException("disk gone"));
        // log() returns the id the entry was stored under; a non-null id is what makes the lookup
        // by id below possible.
        LogEntryId id = log.log();
        assertNotNull(id);
        // Java microcode logs (0xAA) are written with the class of the platform, 0xE5 on a console.
        assertEquals((byte)0xE5, id.getLogClass());

        Log found = Log.retrieve(id);
        assertEquals("TestClass", found.getEventName());
        // Block 0xFF holds the stack trace as bytes, decoded with the platform charset; only the
        // exception's message is searched for in it.
        String trace = new String((byte[])found.getLogBlock((byte)0xFF).getData());
        assertTrue(trace, trace.contains("disk gone"));
        // Block 0xF2 must equal the log's tower data, decoded as ISO-8859-1 so that each byte maps
        // to exactly one character.
        assertEquals(log.getTowerData(), new String(((byte[])found.getLogBlock((byte)0xF2).getData()), "ISO-8859-1"));
    }

    @Test
    public void anEntryIsWrittenOnceAndReadNewestFirst() throws Exception
    {
        // Two entries of class 0x30 that differ in their short value (1 and 2) and event name; the
        // value "test" ties both to the retrieval and purge below.
        Log first = new Log((byte)0x30, (byte)1, (short)1, "FIRST", null, null, "test", null);
        Log second = new Log((byte)0x30, (byte)1, (short)2, "SECOND", null, null, "test", null);
        assertNotNull(first.log());
        // Logging the same object a second time returns null instead of an id, so an entry is
        // stored only once.
        assertNull("a logged entry is not logged again", first.log());
        second.log();

        // Both entries come back newest first: SECOND, logged after FIRST, is at index 0.
        Log[] logs = Log.retrieve(new Byte((byte)0x30), null, null, null, null, null, null, "test");
        assertEquals(2, logs.length);
        assertEquals("SECOND", logs[0].getEventName());
        // Filtering the short value by 1 leaves a single entry.
        assertEquals(1, Log.retrieve(new Byte((byte)0x30), null, new Short((short)1), null, null, null, null, "test").length);

        LoggerTasklet.purge("test");
        // After purging "test", the same retrieval finds nothing.
        assertEquals(0, Log.retrieve(new Byte((byte)0x30), null, null, null, null, null, null, "test").length);
    }
}
