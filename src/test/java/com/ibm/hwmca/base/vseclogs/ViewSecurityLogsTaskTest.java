/*
 * Logs security events and drives the View Security Logs tasklet through a TaskView made with the
 * user name ACSADMIN. The first test logs one event with details and then 50 more, pages back to
 * the earlier event and opens its details box. The second logs three framework events of two
 * kinds, searches by the kind of a failed logon, then reopens the whole log. The polling loops
 * wait up to 50 tries of 100 ms for each redraw.
 */
package com.ibm.hwmca.base.vseclogs;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.log.E4EventLog;
import com.ibm.hwmca.fw.log.EventLog;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * View Security Logs lists the events of the security log a page at a
 * time, an event with details marked, shows the details of the event chosen, and finds the events
 * of the kind of the one chosen.
 */
public class ViewSecurityLogsTaskTest
{
    @Test(timeout = 120000)
    public void eventsAreListedWithTheirDetails() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView("ACSADMIN");
        new EventLog(new LocalizableText("password changed"), new LocalizableText[] {new LocalizableText("by ACSADMIN")}, "TEST", Log.E4).log();
        // That makes 51 events. The event with details is logged first, so a 50-event page with
        // the latest page first leaves it alone on the earlier page.
        for (int i = 1; i <= 50; i++)
            new EventLog(new LocalizableText("logon " + i), null, "TEST", Log.E4).log();
        // a page holds 50 events, the latest page first
        String html = view.start("com.ibm.hwmca.base.vseclogs.ViewSecurityLogsTasklet");
        // logon 1 is on the first page, which holds logons 1 to 50 and pushes the password event
        // back.
        assertTrue(html, html.contains(">logon 1<") && !html.contains("password changed"));

        view.answer(html, new String[0], "Show Earlier Events");
        for (int i = 0; i < 50 && !html.contains("password changed"); i++, html = view.html())
            Thread.sleep(100);
        // The leading asterisk marks the event that has details.
        assertTrue(html, html.contains(">*password changed<"));

        Map fields = new HashMap();
        // Row 0 is the earlier page's only event, the password change.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "0");
        fields.put(TaskView.button(html, "Details"), "Details");
        view.post(html, fields);
        String box = view.next();
        assertTrue(box, box.contains("by ACSADMIN"));
        view.answer(box, new String[0], "OK");

        html = view.next();
        view.answer(html, new String[0], "Exit");
        assertTrue(view.ended());
    }

    @Test(timeout = 120000)
    public void searchByEventFindsTheEventsOfTheKindChosen() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView("ACSADMIN");
        new E4EventLog(new FrameworkEventText((short) 522, new String[] {"OPERATOR"}), "CPC_BADLOGON").log();
        new E4EventLog(new FrameworkEventText((short) 216, new String[] {"ADVANCED", "ADVANCED"}), "EUSRMODE").log();
        new E4EventLog(new FrameworkEventText((short) 522, new String[] {"SYSPROG"}), "CPC_BADLOGON").log();
        String html = view.start("com.ibm.hwmca.base.vseclogs.ViewSecurityLogsTasklet");
        assertTrue(html, html.contains("A user logged on: ADVANCED"));

        // the failed logon of SYSPROG chosen
        Map fields = new HashMap();
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "2");
        fields.put(TaskView.button(html, "Search by Event"), "Search by Event");
        view.post(html, fields);
        // Waits until the search result no longer lists the logon of ADVANCED.
        for (int i = 0; i < 50 && html.contains("ADVANCED"); i++, html = view.html())
            Thread.sleep(100);
        assertTrue(html, html.contains("A logon failed: OPERATOR") && html.contains("A logon failed: SYSPROG") && !html.contains("ADVANCED"));

        view.answer(html, new String[0], "Open Security Log");
        // Open Security Log brings back the full log, so the polling waits for the ADVANCED event
        // to return.
        for (int i = 0; i < 50 && !html.contains("ADVANCED"); i++, html = view.html())
            Thread.sleep(100);
        assertTrue(html, html.contains("A user logged on: ADVANCED"));
        view.answer(html, new String[0], "Exit");
        assertTrue(view.ended());
    }
}
