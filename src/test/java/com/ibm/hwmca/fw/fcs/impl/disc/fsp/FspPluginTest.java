package com.ibm.hwmca.fw.fcs.impl.disc.fsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.fcs.CommsFixture;
import com.ibm.hwmca.fw.fcs.impl.disc.DiscoveryCenter;

import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Finding consoles through the managed systems' service processors: the console whose FcsConfig.xml names
 * FspPlugin finds, at each search, the consoles that the service processors know, and opens the
 * console ports to each through the firewall (closing them to one no longer known).
 */
public class FspPluginTest
{
    @Test(timeout = 120000)
    public void consolesTheServiceProcessorsKnowAreFoundAndLetIn() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        Files.createDirectories(console.root.resolve("data"));
        Files.write(console.root.resolve("data/FcsConfig.xml"), ("<FcsConfig machineListPingTime=\"300\" machineSearchTime=\"1\""
            + " useMulticast=\"false\" usePublicBroadcast=\"false\" broadcastAddress=\"127.0.0.1\">"
            + "<DiscoveryPlugin class=\"" + FspPlugin.class.getName() + "\"/></FcsConfig>").getBytes());
        console.write("etc/fsphmcs.sys", "Server-9119-595-SN0212345=127.0.0.7 127.0.0.8\n");
        CommsFixture.start();

        assertEquals(known("127.0.0.7", "127.0.0.8"), found(known("127.0.0.7", "127.0.0.8")));
        String chain = console.read("var/lib/firewall/ALL-HMC-INPUT");
        assertTrue(chain, chain.contains(" tcp 127.0.0.7/255.255.255.255 9920") && chain.contains(" udp 127.0.0.8/255.255.255.255 9900"));

        console.write("etc/fsphmcs.sys", "Server-9119-595-SN0212345=127.0.0.8\n");
        assertEquals(known("127.0.0.8"), found(known("127.0.0.8")));
        chain = console.read("var/lib/firewall/ALL-HMC-INPUT");
        assertTrue(chain, !chain.contains("127.0.0.7") && chain.contains(" tcp 127.0.0.8/255.255.255.255 9920"));
    }

    private static Set known(String... addresses) throws Exception
    {
        Set known = new HashSet();
        for (String a : addresses)
            known.add(InetAddress.getByName(a));
        return known;
    }

    /** The addresses FspPlugin found at its last search, once they are those expected (or 10 s). */
    private static Set found(Set expected) throws Exception
    {
        Set found = null;
        for (int i = 0; i < 100 && !expected.equals(found); i++)
        {
            Thread.sleep(100);
            found = DiscoveryCenter.getDiscoveryCenter().getKnownAddressesByPlugin(FspPlugin.class.getName());
        }
        return found;
    }
}
