/*
 * Drives the console's network settings three ways: through the settings object, through the
 * settings task panels, and through the system files of a prepared console folder. The
 * before-method writes a host name file and a resolver file into a fresh ConsoleFolder, so each
 * test starts from the same name, domain and name server. The tests then reread, change or reapply
 * the settings and check four things: the rewritten files, the commands recorded in the folder's
 * actions, the listener event, and the persisted copy. The panel test runs only where the machine
 * has an Ethernet adapter.
 */
package com.ibm.hwmca.base.settings.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedEvent;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The console's network settings read from its system files and interfaces, changed,
 * written back to the system files (below the console data's system root), kept, and told to the
 * listeners.
 */
public class NetworkSettingsTest
{
    /**
     * Replaced before each test; read and write take paths below its system root, and actions() is
     * searched for commands the settings code issued, such as setHostName and ifReset.
     */
    private ConsoleFolder console;

    @Before
    public void consoleData() throws Exception
    {
        console = new ConsoleFolder();
        console.write("etc/HOSTNAME", "hmc1.lab.example\n");
        console.write("etc/resolv.conf", "search lab.example\nnameserver 192.0.2.53\n");
    }

    /**
     * Collects the interface names into a sorted set, so comparing with the /sys/class/net names
     * ignores order; an element of another type fails with ClassCastException.
     */
    private static TreeSet names(List ifs)
    {
        TreeSet names = new TreeSet();
        for (Iterator i = ifs.iterator(); i.hasNext();)
            names.add(((NetworkInterfaceInformation)i.next()).getIfname());
        return names;
    }

    /**
     * Walks the settings notebook to the adapter details and then the Firewall page, where the
     * ports listed below go from allowed for all to allowed from one address.
     */
    @Test(timeout = 120000)
    public void applicationIsAllowedFromAnAddressWithItsFirstPortsProtocol() throws Exception
    {
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.settings.network.NetworkSettings_P_Task");
        view.turnPage(html, 1);
        html = view.html();
        // Without an eth adapter the table has nothing to select, so the test is skipped rather
        // than failed.
        Assume.assumeTrue("this machine has an Ethernet adapter", html.contains(">eth"));
        // Selects row 0 of the adapter table and presses Details... in the same post.
        view.post(html, Map.of(PanelView.find("name=\"(\\w+_client-select)\"", html), "0", TaskView.button(html, "Details..."), "Details..."));
        html = view.next("Firewall");
        view.turnPage(html, 1);
        html = view.html();
        // Two tables carry a _client-select field; the first whose tag shows value="0" is taken as
        // the potential list, and the negative lookahead in the next pattern picks the other, the
        // allowed list.
        String potentials = PanelView.find("name=\"(\\w+_client-select)\" [^>]*value=\"0\"", html);
        String allowed = PanelView.find("name=\"((?!" + potentials + ")\\w+_client-select)\"", html);
        // the consoles' ports (9920 and 9940 tcp, 9900 udp) allowed from one host instead of all
        view.post(html, Map.of(allowed, "1", TaskView.button(html, "Remove"), "Remove"));
        html = view.html();
        // Row 1 of the potential list is then allowed from the single address entered in the
        // Allowed Host dialog.
        view.post(html, Map.of(potentials, "1", TaskView.button(html, "Allow incoming by address..."), "Allow incoming by address..."));
        view.answer(view.next("Allowed Host"), new String[] {"Address", "10.77.0.2"}, "OK");
        html = view.next("10.77.0.2/");
        assertTrue(html, html.matches("(?s).*>9920:tcp<.*>10\\.77\\.0\\.2/255\\.255\\.255\\.255<.*"));
    }

    @Test
    public void settingsAreDeterminedChangedWrittenAndKept() throws Exception
    {
        // The reread makes the shared settings object read the files written in the before-method
        // rather than any state left by another test.
        NetworkSettings settings = NetworkSettings.getNetworkSettings().rereadNetworkSettings();
        NetworkInfo info = settings.getNetworkInfo();
        assertEquals("hmc1", info.getComputerName());
        assertEquals("lab.example", info.getDomainName());
        assertEquals("192.0.2.53", info.getDNSServers()[0]);

        // the Ethernet interfaces of this machine
        TreeSet expected = new TreeSet();
        // Where /sys/class/net is absent, list returns null and the expected set stays empty, so
        // the settings must report no interfaces either.
        String[] devices = new File("/sys/class/net").list();
        for (int i = 0; devices != null && i < devices.length; i++)
            if (devices[i].startsWith("eth"))
                expected.add(devices[i]);
        assertEquals(expected, names(settings.getNetworkInterfaceInfo()));

        final List events = new ArrayList();
        NetworkSettingsChangedManager.getNetworkSettingsChangedManager()
            .addNetworkSettingsChangedEventListener(e -> events.add(e));

        info.setComputerName("console7");
        // Applying rewrites HOSTNAME and etc/hosts, issues the host name and interface reset
        // commands, and fires one change event, all checked below.
        settings.applyNetworkSettings(info);

        // The new computer name joins the kept domain: console7 and lab.example give
        // console7.lab.example.
        assertEquals("console7.lab.example\n", console.read("etc/HOSTNAME"));
        // etc/hosts gets the full name and then the short name, separated by a tab.
        assertTrue(console.read("etc/hosts"), console.read("etc/hosts").contains("console7.lab.example\tconsole7"));
        assertTrue(console.actions(), console.actions().contains("setHostName console7.lab.example"));
        assertTrue(console.actions(), console.actions().contains("ifReset"));

        assertEquals(1, events.size());
        assertEquals("console7", ((NetworkSettingsChangedEvent)events.get(0)).getNetworkInfo().getComputerName());

        // The kept settings are found under the class name.
        NetworkSettings kept = (NetworkSettings)PersistenceManager.getPersistenceManager()
            .read(NetworkSettings.class.getName());
        assertNotNull(kept);
        assertEquals("console7", kept.getNetworkInfo().getComputerName());

        // A fresh reread still gives console7, so the rewritten files carry the change and not
        // only memory.
        assertEquals("console7", NetworkSettings.getNetworkSettings().rereadNetworkSettings()
            .getNetworkInfo().getComputerName());
    }

    @Test
    public void entriesOfTheUserInTheSystemFilesAreKept() throws Exception
    {
        // another host whose name holds the console's, and an adapter's unquoted MTU
        console.write("etc/hosts", "192.0.2.8\tbackup-hmc1.lab.example backup\n");
        NetworkSettings settings = NetworkSettings.getNetworkSettings().rereadNetworkSettings();
        List ifs = settings.getNetworkInterfaceInfo();
        // The first interface's ifcfg file is given an MTU written without quotes; with no
        // interfaces that part is skipped.
        String ifcfg = ifs.isEmpty() ? null
            : "etc/sysconfig/network/ifcfg-" + ((NetworkInterfaceInformation)ifs.get(0)).getIfname();
        if (ifcfg != null)
            console.write(ifcfg, "STARTMODE='onboot'\nBOOTPROTO='dhcp'\nMTU=9000\n");

        // Reapplying unchanged info still rewrites the files: the backup line, whose name contains
        // hmc1, must survive, and the MTU comes back single-quoted.
        settings.applyNetworkSettings(settings.getNetworkInfo());

        assertTrue(console.read("etc/hosts"), console.read("etc/hosts").contains("192.0.2.8\tbackup-hmc1.lab.example backup\n"));
        if (ifcfg != null)
            assertTrue(console.read(ifcfg), console.read(ifcfg).contains("MTU='9000'"));
    }
}
