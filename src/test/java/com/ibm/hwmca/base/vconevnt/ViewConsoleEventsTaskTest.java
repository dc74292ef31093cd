/*
 * Logs system events into a fresh ConsoleFolder and drives the View Console Events tasklet through
 * a TaskView, checking the list order by where each event's text falls in the panel's HTML. The
 * first test expects newest first, then oldest first after the order is changed. The second test
 * sets an ending time taken from the panel and expects the later event to drop out. The polling
 * loops give the task up to about five seconds (50 tries of 100 ms) to redraw after an answer.
 */
package com.ibm.hwmca.base.vconevnt;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.util.LocalizableText;

import org.junit.Test;

/**
 * View Console Events lists the console's events, the latest first, and
 * in the order they came when asked.
 */
public class ViewConsoleEventsTaskTest
{
    @Test(timeout = 120000)
    public void eventsAreListedInBothOrders() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        new SystemEventLog(new LocalizableText("com/ibm/hwmca/base/res/message", "HVCE0002", new String[] {"first event"}), "TEST").log();
        // The pause gives the two events distinct times, so time decides their order in the list.
        Thread.sleep(20);
        new SystemEventLog(new LocalizableText("com/ibm/hwmca/base/res/message", "HVCE0002", new String[] {"second event"}), "TEST").log();

        String html = view.start("com.ibm.hwmca.base.vconevnt.ViewConsoleEventsTasklet");
        assertTrue(html, html.indexOf("second event") >= 0 && html.indexOf("second event") < html.indexOf("first event"));

        view.answer(html, new String[0], "In order of occurrence");
        html = view.html();
        // Re-reads the HTML until the first event comes before the second, or 50 tries pass; the
        // assertion below then reports the last HTML seen.
        for (int i = 0; i < 50 && html.indexOf("second event") < html.indexOf("first event"); i++, html = view.html())
            Thread.sleep(100);
        assertTrue(html, html.indexOf("first event") >= 0 && html.indexOf("first event") < html.indexOf("second event"));

        view.answer(html, new String[0], "Exit");
        assertTrue(view.ended());
    }

    /** A time range that ends before the latest event lists the events up to its end, and no more rows. */
    @Test(timeout = 120000)
    public void eventsAreListedUpToTheEndOfATimeRange() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        new SystemEventLog(new LocalizableText("com/ibm/hwmca/base/res/message", "HVCE0002", new String[] {"earlier event"}), "TEST").log();
        // Spacing the events more than a second apart puts them in different whole seconds, which
        // matters because the ending time below drops its fractional seconds.
        Thread.sleep(1100);
        new SystemEventLog(new LocalizableText("com/ibm/hwmca/base/res/message", "HVCE0002", new String[] {"later event"}), "TEST").log();
        view.answer(view.start("com.ibm.hwmca.base.vconevnt.ViewConsoleEventsTasklet"), new String[0], "Using different time range");

        // the range ends at the time of the earlier event, the beginning shown
        String html = view.next("Desired ending time");
        // The ending time comes from the first time label on the panel as hours, minutes and
        // seconds, with the fractional part matched but left out of the capture.
        String end = PanelView.find("<label>(\\d+:\\d+:\\d+)\\.\\d+([^<]*)</label>", html);
        end += PanelView.find("<label>\\d+:\\d+:\\d+\\.\\d+([^<]*)</label>", html);
        view.answer(html, new String[] {"Desired ending time", end}, "OK");
        html = view.next("View Console Events");
        // Waits, up to 50 tries of 100 ms, for the redraw that drops the later event.
        for (int i = 0; i < 50 && html.contains("later event"); i++, html = view.html())
            Thread.sleep(100);
        // one row, the earlier event's
        assertTrue(html, html.contains("earlier event") && !html.contains("later event") && !html.contains("type=\"radio\" value=\"1\""));
    }
}
