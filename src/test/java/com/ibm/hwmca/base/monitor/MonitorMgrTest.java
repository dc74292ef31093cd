/*
 * Writes a monitors.xml with its own DTD under CONSOLE_PATH, runs MonitorMgr on it, and polls the
 * console log for MonitorMgr entries through entries. The thread and memory conditions point at
 * this JVM through a program pattern holding its pid. The other tests check MonitorThreads against
 * two sleep processes, and the output words and exit code of MonitorUtils.execute.
 */
package com.ibm.hwmca.base.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.system.CommonSystem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The monitor manager reads its configuration, checks the conditions of each monitor of a
 * group at once and then every interval, and runs the actions of a monitor whose conditions hold,
 * each action type no more often than it may succeed.
 */
public class MonitorMgrTest
{
    @Test(timeout = 60000)
    public void actionsRunWhenTheirConditionsHold() throws Exception
    {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        // the lines of this JVM's threads: user, then this pid
        String me = "program=^[^ ]* *" + ProcessHandle.current().pid() + "[^0-9]";
        File xml = new File(System.getProperty("CONSOLE_PATH"), "monitors.xml");
        FileWriter out = new FileWriter(xml);
        // Every action uses the type log, which allows one success. The first monitor asks for
        // 100000 threads. The second and third each ask for 5, and the second also has a memory
        // condition with threshold 1.
        out.write("<!DOCTYPE MONITORS [\n"
            + " <!ELEMENT MONITORS (ACTION_TYPE*, MONITOR_GROUP*)>\n"
            + " <!ELEMENT ACTION_TYPE EMPTY><!ATTLIST ACTION_TYPE name CDATA #REQUIRED class CDATA #REQUIRED maxSuccesses CDATA #REQUIRED>\n"
            + " <!ELEMENT MONITOR_GROUP (MONITOR*)><!ATTLIST MONITOR_GROUP everyXMinutes CDATA #REQUIRED>\n"
            + " <!ELEMENT MONITOR (CONDITION*, ACTION*)>\n"
            + " <!ELEMENT CONDITION EMPTY><!ATTLIST CONDITION class CDATA #REQUIRED arg CDATA #IMPLIED>\n"
            + " <!ELEMENT ACTION EMPTY><!ATTLIST ACTION type CDATA #REQUIRED arg CDATA #IMPLIED mark CDATA #IMPLIED>\n"
            + "]>\n"
            + "<MONITORS>\n"
            + " <ACTION_TYPE name=\"log\" class=\"" + MonitorLog.class.getName() + "\" maxSuccesses=\"1\"/>\n"
            + " <MONITOR_GROUP everyXMinutes=\"1\">\n"
            + "  <MONITOR><CONDITION class=\"" + MonitorThreads.class.getName() + "\" arg=\"threshold=100000;" + me + "\"/><ACTION type=\"log\" arg=\"first\" mark=\"a\"/></MONITOR>\n"
            + "  <MONITOR><CONDITION class=\"" + MonitorMemory.class.getName() + "\" arg=\"threshold=1;" + me + "\"/>"
            + "<CONDITION class=\"" + MonitorThreads.class.getName() + "\" arg=\"threshold=5;" + me + "\"/><ACTION type=\"log\" arg=\"second\" mark=\"b\"/></MONITOR>\n"
            + "  <MONITOR><CONDITION class=\"" + MonitorThreads.class.getName() + "\" arg=\"threshold=5;" + me + "\"/><ACTION type=\"log\" arg=\"third\" mark=\"c\"/></MONITOR>\n"
            + " </MONITOR_GROUP>\n"
            + "</MONITORS>\n");
        out.close();

        new MonitorMgr(xml.getPath()).run();
        List logged = new ArrayList();
        // Polls every 100 ms, up to 100 times (about ten seconds), until the first entry appears.
        for (int i = 0; i < 100 && logged.isEmpty(); i++)
        {
            Thread.sleep(100);
            logged = entries();
        }
        // Waits half a second more so that a further entry, if one were written, would be counted
        // too.
        Thread.sleep(500);
        // one entry: the second monitor's, with the threads it counted (the third's action type
        // has had its one success)
        logged = entries();
        assertEquals(1, logged.size());
        String text = (String)logged.get(0);
        // The text after "second: ", which is 8 characters long, must parse as an int of at least
        // 5.
        assertTrue(text, text.startsWith("second: ") && Integer.parseInt(text.substring(8)) >= 5);
    }

    /** The texts (primary blocks) of the monitors' entries in the console's log. */
    private static List entries() throws Exception
    {
        List entries = new ArrayList();
        // Retrieves the entries of the single byte type given, with every other filter null. A
        // null result leaves the list empty.
        Log[] logs = Log.retrieve(new Byte[] {new Byte((byte)0xE5)}, null, null, null, null);
        for (int i = 0; logs != null && i < logs.length; i++)
        {
            if (!"MonitorMgr".equals(logs[i].getEventName()))
                continue;
            Object text = logs[i].getLogBlock((byte)3).getData();
            // The block's data may be bytes or already text; bytes become a String in the platform
            // charset.
            entries.add(text instanceof byte[] ? new String((byte[])text) : text);
        }
        return entries;
    }

    @Test(timeout = 60000)
    public void threadsCountsTheProgramsProcessesOnly() throws Exception
    {
        // Two sleep processes with the same unusual argument give a command line that other
        // processes are unlikely to share, so the count is expected to be two.
        Process first = new ProcessBuilder("sleep", "61.7317").start();
        Process second = new ProcessBuilder("sleep", "61.7317").start();
        try
        {
            MonitorThreads two = new MonitorThreads();
            two.init("threshold=2;program=sleep 61.7317");
            // Two processes meet threshold 2 but not threshold 3, so the condition holds at the
            // count and fails one above it.
            assertEquals(true, two.checkCondition(new ObjectWrapper()).isTrue());
            MonitorThreads three = new MonitorThreads();
            three.init("threshold=3;program=sleep 61.7317");
            assertEquals(false, three.checkCondition(new ObjectWrapper()).isTrue());
        }
        finally
        {
            // Destroyed in finally, so the sleeps are stopped even when an assertion fails.
            first.destroy();
            second.destroy();
        }
    }

    @Test
    public void wordsOfACommandsOutput()
    {
        ObjectWrapper stdOut = new ObjectWrapper();
        // execute returns the command's exit code and puts its standard output into stdOut.
        assertEquals(0, MonitorUtils.execute(new String[] {"/bin/sh", "-c", "echo 1 22 333"}, stdOut, null));
        // Words are counted from 1: word 2 of "1 22 333" is "22", and word 4 lies past the end,
        // giving null.
        assertEquals("22", MonitorUtils.getWordX((String)stdOut.getObject(), 2));
        assertEquals(null, MonitorUtils.getWordX((String)stdOut.getObject(), 4));
        // A non-zero exit code such as 3 is returned as it is.
        assertEquals(3, MonitorUtils.execute(new String[] {"/bin/sh", "-c", "exit 3"}, stdOut, null));
    }
}
