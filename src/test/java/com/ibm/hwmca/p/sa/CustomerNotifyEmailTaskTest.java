/*
 * Drives the customer notification tasks through TaskView as a browser would: it starts a task by
 * class name, posts form fields, answers dialogs with label and value pairs, and waits for a page
 * by a text it holds. Each e-mail test makes a ConsoleFolder and an SmtpSink, ticks the e-mail
 * box, adds the sink as the SMTP server with its port, adds one or two addresses and cancels the
 * next add dialog. It then selects rows, presses Test, and checks the ESA0000C message box and the
 * sink's transcript. The last test waits for both notebook pages and turns to the second.
 */
package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Customer Notification by E-mail keeps an address and sends it a test
 * e-mail through the SMTP server it names (a server of this machine).
 */
public class CustomerNotifyEmailTaskTest
{
    @Test(timeout = 120000)
    public void testEmailReachesTheServer() throws Exception
    {
        new ConsoleFolder();
        // The sink binds a free port, so the port entered in the dialog is read from it.
        SmtpSink mail = new SmtpSink();
        int port = mail.port;
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.sa.CustomerNotifyEmailTask");
        // the box posts when it is ticked
        String box = TaskView.checkBox(html, "Tell of problems by e-mail");
        // checkBox gives the field name of the labelled box, and the pattern requires an onclick
        // calling wclAct right after that name.
        assertTrue(html, html.matches("(?s).*name=\"" + box + "\" onclick=\"return wclAct\\(.*"));
        Map fields = new HashMap();
        fields.put(box, "on");
        // "on" is what a browser posts for a ticked checkbox that has no value attribute.
        view.post(html, fields);

        // ticked, the box enables the server, port and Add at once
        html = view.html();
        // The Add button must exist, and no disabled attribute may come before its value inside
        // the same tag.
        assertTrue(html, html.contains("value=\"Add...\"") && !html.matches("(?s).*disabled=\"disabled\"[^>]*value=\"Add...\".*"));
        // Label and value alternate in the array; the server and port are filled in before
        // "Add..." is pressed.
        view.answer(html, new String[] {"SMTP server", "127.0.0.1", "Port", Integer.toString(port)}, "Add...");
        html = view.next("Add E-mail Address");
        // After each Add the empty add dialog comes back, so Cancel is what closes it.
        view.answer(html, new String[] {"E-mail address", "operator@example.com"}, "Add");
        html = view.next("Add E-mail Address");
        view.answer(html, new String[0], "Cancel");

        html = view.next("operator@example.com");
        fields.clear();
        // The captured name of the row-selection field is posted with "0", which selects the first
        // address before Test.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"[^>]*value=\"0\"", html), "0");
        fields.put(TaskView.button(html, "Test"), "Test");
        view.post(html, fields);
        box = view.next("ESA0000C");
        assertTrue(box, box.contains("operator@example.com"));
        // The transcript holds every line the client sent, so both the envelope recipient and the
        // Subject header can be checked.
        assertTrue(mail.text(), mail.text().contains("RCPT TO:<operator@example.com>"));
        assertTrue(mail.text(), mail.text().contains("Subject: Test e-mail from the console"));
    }

    @Test(timeout = 120000)
    public void testEmailReachesAnAddressTheServerForwards() throws Exception
    {
        new ConsoleFolder();
        SmtpSink mail = new SmtpSink();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.sa.CustomerNotifyEmailTask");
        Map fields = new HashMap();
        fields.put(TaskView.checkBox(html, "Tell of problems by e-mail"), "on");
        view.post(html, fields);
        view.answer(view.html(), new String[] {"SMTP server", "127.0.0.1", "Port", Integer.toString(mail.port)}, "Add...");
        html = view.next("Add E-mail Address");
        view.answer(html, new String[] {"E-mail address", "operator@elsewhere.example"}, "Add");
        html = view.next("Add E-mail Address");
        view.answer(html, new String[0], "Cancel");

        html = view.next("operator@elsewhere.example");
        fields.clear();
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"[^>]*value=\"0\"", html), "0");
        fields.put(TaskView.button(html, "Test"), "Test");
        view.post(html, fields);
        String box = view.next("ESA0000C");
        assertTrue(box, box.contains("operator@elsewhere.example"));
        // The sink answers 251 for this domain, and the check looks at the To header in the
        // message body.
        assertTrue(mail.text(), mail.text().contains("To: operator@elsewhere.example"));
    }

    @Test(timeout = 120000)
    public void testEmailReachesTheAddressesAfterOneTheServerRefuses() throws Exception
    {
        new ConsoleFolder();
        SmtpSink mail = new SmtpSink();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.sa.CustomerNotifyEmailTask");
        Map fields = new HashMap();
        fields.put(TaskView.checkBox(html, "Tell of problems by e-mail"), "on");
        view.post(html, fields);
        view.answer(view.html(), new String[] {"SMTP server", "127.0.0.1", "Port", Integer.toString(mail.port)}, "Add...");
        // The address the sink refuses comes first, so the test shows that a refusal does not stop
        // the second.
        for (String address : new String[] {"operator@nowhere.example", "operator@example.com"})
        {
            html = view.next("Add E-mail Address");
            view.answer(html, new String[] {"E-mail address", address}, "Add");
        }
        html = view.next("Add E-mail Address");
        view.answer(html, new String[0], "Cancel");

        html = view.next("operator@nowhere.example");
        fields.clear();
        // Both rows are posted under the one selection field, as a multi-select sends them.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"[^>]*value=\"0\"", html), new String[] {"0", "1"});
        fields.put(TaskView.button(html, "Test"), "Test");
        view.post(html, fields);
        String box = view.next("ESA0000C");
        // Despite the 550 for the first address, the message box and the transcript show the
        // second address.
        assertTrue(box, box.contains("operator@example.com"));
        assertTrue(mail.text(), mail.text().contains("RCPT TO:<operator@example.com>"));
    }

    @Test(timeout = 120000)
    public void customerNotificationShowsItsEmailAndSnmpPages() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.sa.CustomerNotifyTask");
        // the pages come into the frame as their tasklets answer
        for (int i = 0; i < 100 && !(html.contains("Tell of problems by e-mail") && html.contains("turnPage(1)")); i++)
        {
            // Re-reads the frame up to 100 times at 100 ms, about 10 s, until it has the e-mail
            // text and the link to page 1; the loop ends silently and the assert reports.
            Thread.sleep(100);
            html = view.html();
        }
        assertTrue(html, html.contains("Tell of problems by e-mail"));
        // Page index 1 is the second page, which must show the SNMP setting.
        view.turnPage(html, 1);
        html = view.html();
        assertTrue(html, html.contains("Enable the SNMP agent"));
    }
}
