package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Job R6 through its task: Customer Notification by E-mail keeps an address and sends it a test
 * e-mail through the SMTP server it names (a server of this machine).
 */
public class CustomerNotifyEmailTaskTest
{
    private final StringBuffer mail = new StringBuffer();

    /** An SMTP server that takes one message and keeps what it was sent. */
    private int smtp() throws Exception
    {
        final ServerSocket server = new ServerSocket(0);
        Thread t = new Thread("smtp")
        {
            public void run()
            {
                try (Socket s = server.accept())
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    out.print("220 ready\r\n");
                    out.flush();
                    boolean data = false;
                    for (String line; (line = in.readLine()) != null;)
                    {
                        synchronized (mail)
                        {
                            mail.append(line).append('\n');
                        }
                        if (data)
                        {
                            if (line.equals("."))
                            {
                                data = false;
                                out.print("250 ok\r\n");
                            }
                        }
                        else if (line.startsWith("DATA"))
                        {
                            data = true;
                            out.print("354 go on\r\n");
                        }
                        else if (line.startsWith("QUIT"))
                        {
                            out.print("221 bye\r\n");
                            out.flush();
                            return;
                        }
                        else
                            out.print("250 ok\r\n");
                        out.flush();
                    }
                }
                catch (Exception e)
                {
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    @Test(timeout = 120000)
    public void testEmailReachesTheServer() throws Exception
    {
        new ConsoleFolder();
        int port = smtp();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.sa.CustomerNotifyEmailTask");
        Map fields = new HashMap();
        fields.put(TaskView.checkBox(html, "Tell of problems by e-mail"), "on");
        view.post(html, fields);

        html = view.html();
        view.answer(html, new String[] {"SMTP server", "127.0.0.1", "Port", Integer.toString(port)}, "Add...");
        html = view.next("Add E-mail Address");
        view.answer(html, new String[] {"E-mail address", "operator@example.com"}, "Add");
        html = view.next("Add E-mail Address");
        view.answer(html, new String[0], "Cancel");

        html = view.next("operator@example.com");
        fields.clear();
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"[^>]*value=\"0\"", html), "0");
        fields.put(TaskView.button(html, "Test"), "Test");
        view.post(html, fields);
        String box = view.next("ESA0000C");
        assertTrue(box, box.contains("operator@example.com"));
        synchronized (mail)
        {
            assertTrue(mail.toString(), mail.indexOf("RCPT TO:<operator@example.com>") >= 0);
            assertTrue(mail.toString(), mail.indexOf("Subject: Test e-mail from the console") >= 0);
        }
    }
}
