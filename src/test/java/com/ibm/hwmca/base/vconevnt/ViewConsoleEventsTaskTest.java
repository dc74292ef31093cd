package com.ibm.hwmca.base.vconevnt;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.util.LocalizableText;

import org.junit.Test;

/**
 * Job O7 through its task: View Console Events lists the console's events, the latest first, and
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
        Thread.sleep(20);
        new SystemEventLog(new LocalizableText("com/ibm/hwmca/base/res/message", "HVCE0002", new String[] {"second event"}), "TEST").log();

        String html = view.start("com.ibm.hwmca.base.vconevnt.ViewConsoleEventsTasklet");
        assertTrue(html, html.indexOf("second event") >= 0 && html.indexOf("second event") < html.indexOf("first event"));

        view.answer(html, new String[0], "In order of occurrence");
        html = view.html();
        for (int i = 0; i < 50 && html.indexOf("second event") < html.indexOf("first event"); i++, html = view.html())
            Thread.sleep(100);
        assertTrue(html, html.indexOf("first event") >= 0 && html.indexOf("first event") < html.indexOf("second event"));

        view.answer(html, new String[0], "Exit");
        assertTrue(view.ended());
    }
}
