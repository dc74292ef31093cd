package com.ibm.hwmca.p.sa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.rsf.CallHomeFixture;
import com.ibm.hwmca.base.settings.TaskView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Transmit Service Information, with the console calling home, shows
 * its pages (transmit, FTP server with its passive modes) and sends the service information of the managed systems
 * (lsSYSCFG's stand-in lists one) now, telling the user so: the support provider's stand-in
 * receives the system's heartbeat, sent by the console for the system it enrolled: once from the
 * weekly schedule that opening the task sets up (due at once), then once more for "Send now".
 */
public class XmitServiceInfoTaskTest
{
    /** The service data requests the stand-in received for the system of the serial number. */
    private static List<String> received(String serial) throws Exception
    {
        List<String> requests = new ArrayList<String>();
        for (Object entry : CallHomeFixture.received("sa"))
        {
            String request = new String(Files.readAllBytes(((File) entry).toPath()));
            if (request.contains(serial + "\" password="))
                requests.add(request);
        }
        return requests;
    }

    @Test(timeout = 240000)
    public void serviceInformationIsSentNow() throws Exception
    {
        CallHomeFixture.start();
        File systems = CallHomeFixture.console.root.resolve("sysroot/etc/lssyscfg.sys").toFile();
        systems.getParentFile().mkdirs();
        Files.write(systems.toPath(), "name=Server-9119-595-SN0212345,type_model=9119-595,serial_num=0212345,state=Operating\n".getBytes());
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.sa.XmitServiceInfoTasklet");
        // the pages come into the notebook as their tasklets answer
        for (int i = 0; i < 100 && !(html.contains("Send now") && html.contains("FTP Server")); i++)
        {
            Thread.sleep(100);
            html = view.html();
        }
        assertTrue(html, html.contains("FTP Server"));
        // the FTP server page offers passive mode on and off, for the server and for the firewall
        view.turnPage(html, 1);
        html = view.html();
        assertTrue(html, html.split(">on</option><option value=\"1\">off</option>", -1).length == 3);
        view.turnPage(html, 0);
        html = view.html();
        for (int i = 0; i < 900 && received("0212345").isEmpty(); i++)
            Thread.sleep(100);
        assertTrue(CallHomeFixture.received("sa").toString(), received("0212345").size() == 1);
        view.answer(html, new String[0], "Send now");
        String box = view.next("ESA0000E");
        assertTrue(box, box.contains("ESA0000EI") && box.contains("info.gif"));
        for (int i = 0; i < 900 && received("0212345").size() < 2; i++)
            Thread.sleep(100);
        List<String> requests = received("0212345");
        assertTrue(CallHomeFixture.received("sa").toString(), requests.size() >= 2);
        // the heartbeat of the system as lsSYSCFG lists it, reported by the console that sends it
        for (String request : requests)
            assertTrue(request, request.matches("(?s).*<sending-credentials machine-id=\"(\\w+)\".*<owning-credentials machine-id=\"91195950212345\""
                + ".*<health-check date=\"\\d{4}-\\d\\d-\\d\\d\" reporting-system=\"\\1\" frequency=\"7\" status=\"Operating\"/>.*"));
    }
}
