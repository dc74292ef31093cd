package com.ibm.hwmca.base.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * On a console whose clock runs on UTC, the user turns the clock to local
 * time in another time zone; the zone reaches the clock file and the console asks for its restart.
 * The restart ends this JVM some seconds later; the test runs in a JVM of its own and ends before.
 */
public class ConsoleTimeTaskTest
{
    @Test(timeout = 120000)
    public void timeZoneChangeReachesTheClockFileAndRestarts() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.time.ConsoleTimeApp");
        assertEquals("Coordinated Universal Time (UTC)", PanelView.find("<label class=\"floatingLabel\">Clock</label><select[^>]*>(?:<option[^>]*>[^<]*</option>)*?<option selected=\"selected\"[^>]*>([^<]+)<", html));
        Map fields = new HashMap();
        fields.put(select(html, "Clock"), PanelView.find("<option value=\"(\\d+)\">Local time<", html));
        fields.put(select(html, "Time zone"), PanelView.find("<option value=\"(\\d+)\">Europe/Berlin<", html));
        fields.put(TaskView.button(html, "Change"), "Change");
        view.post(html, fields);

        html = view.next();
        assertTrue(html, html.contains("TIME001Q"));
        view.answer(html, new String[0], "Yes");
        html = view.next();
        assertTrue(console.read("etc/sysconfig/clock"), console.read("etc/sysconfig/clock").contains("TIMEZONE=\"Europe/Berlin\""));
        assertTrue(console.read("etc/sysconfig/clock").contains("HWCLOCK=\"-u\""));
        assertTrue(console.actions(), console.actions().contains("customizeTimeZone Europe/Berlin"));
        assertEquals(101, ShutdownManager.getShutdownManager().queryPendingRequest().getExitStatus());
    }

    private static String select(String html, String caption)
    {
        return PanelView.find("<label class=\"floatingLabel\">" + caption + "</label><select[^>]* name=\"(\\w+)\"", html);
    }
}
