/*
 * Checks the time manager against a console folder, in four cases. A GMT time a minute ahead is
 * set through the customizeDateTime action and reaches the listener. A time in another zone is
 * refused with a reboot exception. Setting GMT rewrites the clock file's hardware clock mode. A
 * change already in progress blocks another. The listener is added before each test and removed
 * after it, so events from one test never reach another's list.
 */
package com.ibm.hwmca.base.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleEvent;
import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleListener;

import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the time manager: a new time set by the console's program and told to
 * the listeners, a time in another zone only with a restart, the hardware clock for GMT, one change
 * at a time.
 */
public class TimeManagerTest
{
    private ConsoleFolder console;
    /**
     * The manager is a shared singleton; only the events list and the listener are new for each
     * test.
     */
    private final TimeManager manager = TimeManager.getTimeManager();
    private final List events = new ArrayList();
    private final TimeChangedOnConsoleListener listener = new TimeChangedOnConsoleListener()
    {
        public void timeChangedOnConsole(TimeChangedOnConsoleEvent event)
        {
            events.add(event);
        }
    };

    @Before
    public void consoleData() throws Exception
    {
        console = new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        manager.addTimeChangedOnConsoleListener(listener);
    }

    @After
    public void removeListener()
    {
        manager.removeTimeChangedOnConsoleListener(listener);
    }

    /**
     * The instant one minute from now, read in the given zone; the zone decides which fields the
     * calendar reports.
     */
    private static Calendar inAMinute(String zone)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(zone));
        cal.add(Calendar.MINUTE, 1);
        return cal;
    }

    @Test
    public void consoleTimeIsSetAndToldToTheListeners() throws Exception
    {
        // The fresh console folder leaves the system zone at GMT, which the next request matches.
        assertEquals("GMT", manager.getSystemTimeZone());
        Calendar time = inAMinute("GMT");

        // A time in the system zone is set directly, and the request returns false.
        assertEquals(false, manager.requestConsoleTimeSet(time, null, null, null));

        // The command carries month, day, hour and minute in UTC as eight digits.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(console.actions(), console.actions().contains("customizeDateTime " + format.format(time.getTime())));
        assertEquals(1, events.size());
        // the clock is moved by the difference measured just before the step
        long set = ((TimeChangedOnConsoleEvent)events.get(0)).getNewTime().getTime();
        // The event's time lies within one second of the requested time.
        assertTrue(Math.abs(set - time.getTimeInMillis()) < 1000);
    }

    @Test
    public void anotherTimeZoneNeedsARestartAndGmtKeepsALocalHardwareClock() throws Exception
    {
        try
        {
            // A Berlin calendar differs from the GMT system zone, so the request throws before
            // anything is set or announced.
            manager.requestConsoleTimeSet(inAMinute("Europe/Berlin"), null, null, null);
            fail("a time in another time zone is set without a restart");
        }
        catch (RebootRequiredException expected)
        {
        }
        assertEquals(0, events.size());

        // The clock file starts with the hardware clock in UTC and a Berlin zone; setting GMT
        // switches HWCLOCK to --localtime.
        Files.write(console.system("etc/sysconfig/clock"), "HWCLOCK=\"-u\"\nTIMEZONE=\"Europe/Berlin\"\n".getBytes());
        manager.setSystemTimeZone("GMT");
        assertTrue(console.read("etc/sysconfig/clock").contains("HWCLOCK=\"--localtime\""));
        assertEquals("GMT", manager.getSystemTimeZone());
    }

    @Test
    public void onlyOneTimeChangeAtATime() throws Exception
    {
        // True means the flag was taken; the finally clears it so later tests can change the time.
        assertTrue(manager.setTimeChangeInProgress(true));
        try
        {
            manager.requestConsoleTimeSet(inAMinute("GMT"), null, null, null);
            fail("a second time change ran");
        }
        catch (ConsoleTimeChangeInProgressException expected)
        {
        }
        finally
        {
            manager.setTimeChangeInProgress(false);
        }
        assertEquals(0, events.size());
    }
}
