package com.ibm.hwmca.base.settings.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedEvent;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * Job N1: the console's network settings read from its system files and interfaces, changed,
 * written back to the system files (below the console data's system root), kept, and told to the
 * listeners.
 */
public class NetworkSettingsTest
{
    private ConsoleFolder console;

    @Before
    public void consoleData() throws Exception
    {
        console = new ConsoleFolder();
        console.write("etc/HOSTNAME", "hmc1.lab.example\n");
        console.write("etc/resolv.conf", "search lab.example\nnameserver 192.0.2.53\n");
    }

    private static TreeSet names(List ifs)
    {
        TreeSet names = new TreeSet();
        for (Iterator i = ifs.iterator(); i.hasNext();)
            names.add(((NetworkInterfaceInformation)i.next()).getIfname());
        return names;
    }

    @Test
    public void settingsAreDeterminedChangedWrittenAndKept() throws Exception
    {
        NetworkSettings settings = NetworkSettings.getNetworkSettings().rereadNetworkSettings();
        NetworkInfo info = settings.getNetworkInfo();
        assertEquals("hmc1", info.getComputerName());
        assertEquals("lab.example", info.getDomainName());
        assertEquals("192.0.2.53", info.getDNSServers()[0]);

        // the Ethernet interfaces of this machine
        TreeSet expected = new TreeSet();
        String[] devices = new File("/sys/class/net").list();
        for (int i = 0; devices != null && i < devices.length; i++)
            if (devices[i].startsWith("eth"))
                expected.add(devices[i]);
        assertEquals(expected, names(settings.getNetworkInterfaceInfo()));

        final List events = new ArrayList();
        NetworkSettingsChangedManager.getNetworkSettingsChangedManager()
            .addNetworkSettingsChangedEventListener(e -> events.add(e));

        info.setComputerName("console7");
        settings.applyNetworkSettings(info);

        assertEquals("console7.lab.example\n", console.read("etc/HOSTNAME"));
        assertTrue(console.read("etc/hosts"), console.read("etc/hosts").contains("console7.lab.example\tconsole7"));
        assertTrue(console.actions(), console.actions().contains("setHostName console7.lab.example"));
        assertTrue(console.actions(), console.actions().contains("ifReset"));

        assertEquals(1, events.size());
        assertEquals("console7", ((NetworkSettingsChangedEvent)events.get(0)).getNetworkInfo().getComputerName());

        NetworkSettings kept = (NetworkSettings)PersistenceManager.getPersistenceManager()
            .read(NetworkSettings.class.getName());
        assertNotNull(kept);
        assertEquals("console7", kept.getNetworkInfo().getComputerName());

        assertEquals("console7", NetworkSettings.getNetworkSettings().rereadNetworkSettings()
            .getNetworkInfo().getComputerName());
    }
}
