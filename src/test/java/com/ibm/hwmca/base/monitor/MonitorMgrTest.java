package com.ibm.hwmca.base.monitor;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.base.settings.ConsoleFolder;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job O4: the monitor manager reads its configuration, checks the conditions of each monitor of a
 * group at once and then every interval, and runs the actions of a monitor whose conditions hold,
 * each action type no more often than it may succeed.
 */
public class MonitorMgrTest
{
    static final List ran = new ArrayList();

    /** A condition that holds when its argument says so. */
    public static class Given implements MonitorCondition
    {
        private String arg;

        public void init(String arg)
        {
            this.arg = arg;
        }

        public MonitorConditionResult checkCondition(ObjectWrapper token)
        {
            token.setObject(arg);
            return new MonitorConditionResult(MonitorUtils.createProperties(arg).getProperty("holds").equals("true"));
        }

        public void terminate()
        {
        }
    }

    /** An action that records its argument and what the conditions handed on. */
    public static class Record implements MonitorAction
    {
        private String arg;

        public void init(String arg)
        {
            this.arg = arg;
        }

        public MonitorActionResult runAction(ObjectWrapper token)
        {
            synchronized (ran)
            {
                ran.add(arg + " after " + token.getObject());
            }
            return new MonitorActionResult(true);
        }

        public void terminate()
        {
        }
    }

    @Test(timeout = 60000)
    public void actionsRunWhenTheirConditionsHold() throws Exception
    {
        new ConsoleFolder();
        File xml = new File(System.getProperty("CONSOLE_PATH"), "monitors.xml");
        FileWriter out = new FileWriter(xml);
        out.write("<!DOCTYPE MONITORS [\n"
            + " <!ELEMENT MONITORS (ACTION_TYPE*, MONITOR_GROUP*)>\n"
            + " <!ELEMENT ACTION_TYPE EMPTY><!ATTLIST ACTION_TYPE name CDATA #REQUIRED class CDATA #REQUIRED maxSuccesses CDATA #REQUIRED>\n"
            + " <!ELEMENT MONITOR_GROUP (MONITOR*)><!ATTLIST MONITOR_GROUP everyXMinutes CDATA #REQUIRED>\n"
            + " <!ELEMENT MONITOR (CONDITION*, ACTION*)>\n"
            + " <!ELEMENT CONDITION EMPTY><!ATTLIST CONDITION class CDATA #REQUIRED arg CDATA #IMPLIED>\n"
            + " <!ELEMENT ACTION EMPTY><!ATTLIST ACTION type CDATA #REQUIRED arg CDATA #IMPLIED mark CDATA #IMPLIED>\n"
            + "]>\n"
            + "<MONITORS>\n"
            + " <ACTION_TYPE name=\"record\" class=\"" + Record.class.getName() + "\" maxSuccesses=\"1\"/>\n"
            + " <MONITOR_GROUP everyXMinutes=\"1\">\n"
            + "  <MONITOR><CONDITION class=\"" + Given.class.getName() + "\" arg=\"holds=false\"/><ACTION type=\"record\" arg=\"first\" mark=\"a\"/></MONITOR>\n"
            + "  <MONITOR><CONDITION class=\"" + Given.class.getName() + "\" arg=\"holds=true\"/><ACTION type=\"record\" arg=\"second\" mark=\"b\"/></MONITOR>\n"
            + "  <MONITOR><CONDITION class=\"" + Given.class.getName() + "\" arg=\"holds=true\"/><ACTION type=\"record\" arg=\"third\" mark=\"c\"/></MONITOR>\n"
            + " </MONITOR_GROUP>\n"
            + "</MONITORS>\n");
        out.close();

        new MonitorMgr(xml.getPath()).run();
        for (int i = 0; i < 100 && ran.isEmpty(); i++)
            Thread.sleep(100);
        Thread.sleep(500);
        assertEquals("[second after holds=true]", ran.toString());
    }

    @Test(timeout = 60000)
    public void threadsCountsTheProgramsProcessesOnly() throws Exception
    {
        Process first = new ProcessBuilder("sleep", "61.7317").start();
        Process second = new ProcessBuilder("sleep", "61.7317").start();
        try
        {
            MonitorThreads two = new MonitorThreads();
            two.init("threshold=2;program=sleep 61.7317");
            assertEquals(true, two.checkCondition(new ObjectWrapper()).isTrue());
            MonitorThreads three = new MonitorThreads();
            three.init("threshold=3;program=sleep 61.7317");
            assertEquals(false, three.checkCondition(new ObjectWrapper()).isTrue());
        }
        finally
        {
            first.destroy();
            second.destroy();
        }
    }

    @Test
    public void wordsOfACommandsOutput()
    {
        ObjectWrapper stdOut = new ObjectWrapper();
        assertEquals(0, MonitorUtils.execute(new String[] {"/bin/sh", "-c", "echo 1 22 333"}, stdOut, null));
        assertEquals("22", MonitorUtils.getWordX((String)stdOut.getObject(), 2));
        assertEquals(null, MonitorUtils.getWordX((String)stdOut.getObject(), 4));
        assertEquals(3, MonitorUtils.execute(new String[] {"/bin/sh", "-c", "exit 3"}, stdOut, null));
    }
}
