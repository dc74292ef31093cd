package com.ibm.hwmca.p.settings.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Test;

/**
 * The details of a LAN adapter: a static address is typed only after "Use this address",
 * and the firewall edited there (a rule removed, SNMP allowed from one network) reaches the
 * adapter's chain when the settings are applied.
 */
public class LanAdapterDetailsTest
{
    private TaskView view;

    /** Posts the form with the fields (name, value, ...) and renders the panel again. */
    private String post(String html, String... fields) throws Exception
    {
        Map map = new HashMap();
        for (int i = 0; i < fields.length; i += 2)
            map.put(fields[i], fields[i + 1]);
        view.post(html, map);
        return view.html();
    }

    private static boolean addressEnabled(String html)
    {
        return !PanelView.find("<label class=\"floatingLabel(?:Disabled)?\">Address</label>(<input[^>]*>)", html).contains("disabled");
    }

    private static String radio(String html, String label)
    {
        return PanelView.find("value=\"([^\"]+)\"[^>]*><label class=\"inp3\" for=\"\\w+\">" + Pattern.quote(label) + "<", html);
    }

    @Test(timeout = 120000)
    public void staticAddressAndFirewallAreEdited() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.settings.network.NetworkSettings_P_Task");
        view.turnPage(html, 1);
        html = view.html();
        Assume.assumeTrue("this machine has an Ethernet adapter", html.contains(">eth"));
        String adapter = PanelView.find(">(eth\\d+)<", html);

        // the user selects the first adapter and asks for its details
        html = post(html, PanelView.find("name=\"(\\w+_client-select)\"", html), "0", TaskView.button(html, "Details..."), "Details...");
        String details = view.next();
        assertTrue(details, details.contains(">Basic Settings<") && details.contains(">Firewall<"));

        details = post(details, "DHCPClient", radio(details, "Obtain an address automatically (DHCP)"), "wh", "DHCPClient");
        assertTrue(!addressEnabled(details));
        details = post(details, "DHCPClient", radio(details, "Use this address"), "wh", "DHCPClient");
        assertTrue(details, addressEnabled(details));

        // the firewall: the web console's rule removed, SNMP allowed from one network
        view.turnPage(details, 1);
        details = view.html();
        String potentials = PanelView.find("name=\"(\\w+_client-select)\" [^>]*value=\"0\"", details);
        String allowed = PanelView.find("name=\"((?!" + potentials + ")\\w+_client-select)\"", details);
        // SNMP is allowed from any host at first
        view.post(details, Map.of(potentials, "2", TaskView.button(details, "Allow incoming by address..."), "Allow incoming by address..."));
        String box = view.next();
        assertTrue(box, box.contains("SETFW003I"));
        view.answer(box, new String[0], "OK");
        details = view.next();
        details = post(details, allowed, "2", TaskView.button(details, "Remove"), "Remove");
        details = post(details, allowed, "0", TaskView.button(details, "Remove"), "Remove");
        view.post(details, Map.of(potentials, "2", TaskView.button(details, "Allow incoming by address..."), "Allow incoming by address..."));
        view.answer(view.next(), new String[] {"Address", "192.168.77.0", "Network mask", "255.255.255.0"}, "OK");
        details = view.next("192.168.77.0/255.255.255.0");

        view.answer(details, new String[0], "OK");
        html = view.next();
        view.answer(html, new String[0], "OK");
        assertTrue(view.next("SET00001I") != null);
        String chain = console.read("var/lib/firewall/" + adapter + "-NETAPP-INPUT");
        assertTrue(chain, !chain.contains(" 8080"));
        assertTrue(chain, chain.contains(adapter + " udp 192.168.77.0/255.255.255.0 161"));
        assertEquals(chain, -1, chain.indexOf("0.0.0.0/0.0.0.0 161"));
    }
}
