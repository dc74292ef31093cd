package com.ibm.hwmca.base.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Job N6 through its task: Change Console Date and Time shows the console's date and time, and
 * a new time entered there is set on the console.
 */
public class ConsoleTimeTaskTest
{
    @Test(timeout = 120000)
    public void newTimeIsSetThroughTheTask() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.time.ConsoleTimeApp");
        assertTrue(html, html.contains("Change Console Date and Time"));
        assertEquals("GMT", PanelView.find("<option selected=\"selected\" value=\"\\d+\">([^<]+)</option>", html));

        // the time shown, a minute later
        String shown = PanelView.find("<label class=\"floatingLabel\">Time</label><input[^>]* value=\"([^\"]+)\"", html);
        DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date later = new Date(format.parse(shown).getTime() + 60000);
        view.answer(html, new String[] {"Time", format.format(later)}, "Change");

        html = view.next();
        assertTrue(html, html.contains("IQZA0149I"));
        SimpleDateFormat hhmm = new SimpleDateFormat("HHmm");
        hhmm.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertTrue(console.actions(), console.actions().contains(hhmm.format(later)));
        view.answer(html, new String[0], "OK");

        html = view.next();
        assertNotNull(html);
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }
}
