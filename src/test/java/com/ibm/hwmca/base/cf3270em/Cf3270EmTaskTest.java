/*
 * Drives the 3270 Emulators task from its panels. The first test adds a host, starts an emulator
 * for it and checks the saved host list. It then runs the startup hook and checks that the hook
 * starts the emulator again. The second test loads a stored list that has a host that does not
 * resolve, and shows that OK warns once while the list stays whole. The third test checks which
 * host address strings validIp accepts or refuses.
 */
package com.ibm.hwmca.base.cf3270em;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The 3270 Emulators task adds an emulator session, starts its emulator and keeps it; the
 * startup hook starts the emulators of the enabled sessions when the console starts.
 */
public class Cf3270EmTaskTest
{
    private static String launch(String ip, String host)
    {
        return "xlaunch x3270 -reconnect -display " + ip + ":0 " + host;
    }

    @Test(timeout = 120000)
    public void sessionIsAddedStartedKeptAndStartedWithTheConsole() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        TaskView view = new TaskView();
        // the user's browser, whose display the emulator is shown on
        ClientUserContext.getUserContext().setAddress(InetAddress.getByName("127.0.0.1"));
        String html = view.start("com.ibm.hwmca.base.cf3270em.Cf3270EmTask");
        view.answer(html, new String[0], "New...");
        html = view.next();
        Map fields = new HashMap();
        // Captures the name of the input field that follows the "Host address" label, and fills it
        // with a host in user@host:port form.
        fields.put(PanelView.find("<label class=\"floatingLabel\">Host address[^<]*</label><input[^>]* name=\"(\\w+)\"", html), "op@localhost:2023");
        // Finds the select whose option with value 0 reads "Enabled" and picks that option, so the
        // new session is enabled.
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"><option(?: selected=\"selected\")? value=\"0\">Enabled", html), "0");
        fields.put(TaskView.button(html, "Add"), "Add");
        view.post(html, fields);

        html = view.next();
        // Re-reads the page up to 50 times, 100 ms apart, until the list shows the new host.
        for (int i = 0; i < 50 && !html.contains("op@localhost:2023"); i++)
        {
            Thread.sleep(100);
            html = view.html();
        }
        assertTrue(html, html.contains("<span class=\"cel1\">op@localhost:2023</span>"));
        fields.clear();
        // Selects the first row (index 0) of the session table before pressing Start.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "0");
        fields.put(TaskView.button(html, "Start"), "Start");
        view.post(html, fields);
        String ip = "127.0.0.1";
        // The launch runs asynchronously, so the test polls the console's recorded actions for up
        // to 5 s.
        for (int i = 0; i < 50 && !console.actions().contains(launch(ip, "op@localhost:2023")); i++)
            Thread.sleep(100);
        assertTrue(console.actions(), console.actions().contains(launch(ip, "op@localhost:2023")));

        view.answer(view.html(), new String[0], "OK");
        assertTrue(view.ended());
        // The hosts map each address to its enabled flag; "{op@localhost:2023=true}" means exactly
        // one host is stored, and it is enabled.
        Cf3270EmData data = (Cf3270EmData)PersistenceManager.getPersistenceManager().read(Cf3270EmData.persistenceId);
        assertEquals("{op@localhost:2023=true}", data.getHosts().toString());

        // at the next start of the console
        PanelTaskletRequest start = new PanelTaskletRequest();
        start.setInitialRequest(true);
        new Cf3270EmStartupHook(null).service(start, null);
        // Counts launches by splitting on the quoted launch text; the limit of -1 keeps trailing
        // empty parts, so n launches give n + 1 parts. One launch from Start plus one from the
        // hook gives 3 parts, so the count is 2.
        assertEquals(console.actions(), 2, console.actions().split(java.util.regex.Pattern.quote(launch(ip, "op@localhost:2023")), -1).length - 1);
    }

    /** OK with a host of the list that no longer resolves tells so once, and the list keeps showing it. */
    @Test(timeout = 120000)
    public void hostNoLongerValidIsToldOnceAndStaysListed() throws Exception
    {
        new ConsoleFolder();
        TreeMap hosts = new TreeMap();
        hosts.put("127.0.0.1", Boolean.TRUE);
        // The .invalid top-level domain is reserved and never resolves, so this stored host can no
        // longer be valid.
        hosts.put("op@retired-host.invalid:2023", Boolean.TRUE);
        new Cf3270EmData().setHosts(hosts);
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.cf3270em.Cf3270EmTask");
        view.answer(html, new String[0], "OK");
        String box = view.next();
        assertTrue(box, box.contains("XEMU0004E"));
        view.answer(box, new String[0], "OK");
        html = view.next();
        // After the warning, both stored hosts are still listed, including the one that failed.
        assertTrue(html, html.contains("<span class=\"cel1\">127.0.0.1</span>") && html.contains("<span class=\"cel1\">op@retired-host.invalid:2023</span>"));
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }

    @Test
    public void hostAddressRules() throws Exception
    {
        assertTrue(Cf3270EmTask.validIp("localhost"));
        assertTrue(Cf3270EmTask.validIp("user@127.0.0.1:23"));
        assertFalse(Cf3270EmTask.validIp(""));
        assertFalse(Cf3270EmTask.validIp("255.255.255.255"));
        assertFalse(Cf3270EmTask.validIp("0.0.0.0"));
        assertFalse(Cf3270EmTask.validIp("localhost:0"));
        assertFalse(Cf3270EmTask.validIp("localhost:telnet"));
        assertFalse(Cf3270EmTask.validIp("no such host"));
    }
}
