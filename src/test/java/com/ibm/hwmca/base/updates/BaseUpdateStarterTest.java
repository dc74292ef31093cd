/*
 * Builds a console directory whose H10001 stream has level 001 both staged and applied, with that
 * level on the accept list. The first test starts the communications fixture, waits for the accept
 * list to be processed and removed, and checks the accepted record. It then connects as a peer to
 * QueryUpdateCollections and reads the serialized list of levels. The second test reuses
 * CONSOLE_PATH from the first, which is why the order is fixed; it writes a blank accept list and
 * expects it to be removed as well.
 */
package com.ibm.hwmca.base.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.fcs.CommsFixture;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionManager;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * At the console's start the internal code changes of the accept list are accepted, and
 * the console then answers other consoles' queries of its update levels. The first test starts
 * the console, so the tests run in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BaseUpdateStarterTest
{
    @Test(timeout = 180000)
    public void acceptListAcceptedAtStartAndPeersQueryAnswered() throws Exception
    {
        // a console whose internal code change H10001.001 is retrieved, installed and on the accept list
        Path console = Files.createTempDirectory("console");
        // The trailing separator matters for later path joins; the second test reads this property
        // back to find the same directory.
        System.setProperty("CONSOLE_PATH", console + File.separator);
        Files.createDirectories(console.resolve("updates/staging"));
        byte[] ecd = Files.readAllBytes(Paths.get("data/updates/H10001.ecd"));
        // The level digits are written in place at offsets 30 and 52, as marked, so the record
        // keeps its length.
        System.arraycopy("001".getBytes(), 0, ecd, 30, 3); // staged
        System.arraycopy("001".getBytes(), 0, ecd, 52, 3); // applied
        Files.write(console.resolve("updates/H10001.ecd"), ecd);
        // The level's MCL file names one fix, RH10001001, whose own file supplies the description
        // Greeting.
        Files.write(console.resolve("updates/staging/H10001.001.xml"),
            "<mclfile><mcfs><mcf id=\"RH10001001\"/></mcfs></mclfile>".getBytes());
        Files.write(console.resolve("updates/staging/RH10001001.xml"), ("<mcffile><component>HMC</component><description>Greeting</description>"
            + "<type>permanent</type><mcf-state-on-SE>2</mcf-state-on-SE></mcffile>").getBytes());
        Files.createDirectories(console.resolve("data"));
        Files.write(console.resolve("data/iqzmacpt.lst"), "H10001.001\n".getBytes());

        CommsFixture.start();
        Path accepted = console.resolve("data/H10001ac.dat");
        // Waits up to 60 s for the list to disappear, which marks the end of acceptance.
        for (int i = 0; i < 600 && Files.exists(console.resolve("data/iqzmacpt.lst")); i++)
            Thread.sleep(100);
        // The first line begins with 1~001~Greeting~, carrying level 001 and the fix description.
        assertTrue(Files.readAllLines(accepted).toString(), Files.readAllLines(accepted).get(0).startsWith("1~001~Greeting~"));
        assertFalse(Files.exists(console.resolve("data/iqzmacpt.lst")));

        // another console asks for the staged levels
        FcsServiceId query = new FcsServiceId("QueryUpdateCollections", 1.0);
        // Waits up to 30 s for the service to be registered before connecting.
        for (int i = 0; i < 300 && !FcsServer.getFcsServer().getLocalServices().contains(query); i++)
            Thread.sleep(100);
        Map parms = new HashMap();
        parms.put("serviceId", query);
        parms.put("machineId", CommsFixture.peer("PEER2", 2));
        parms.put("connectionId", new Integer(2002));
        // The parameters name the service, the calling machine and a connection id; the socket
        // then carries one serialized List.
        Connection c = FcsConnectionManager.connect(InetAddress.getByName("127.0.0.1"), (Serializable) parms);
        List levels = (List) new ObjectInputStream(new BufferedInputStream(c.getSocket().getInputStream())).readObject();
        c.close();
        assertEquals(1, levels.size());
        // Only H10001 at level 1 comes back.
        assertEquals(new UpdateLevel("H10001", 1), levels.get(0));
    }

    @Test(timeout = 180000)
    public void acceptListWithBlankLineStillProcessed() throws Exception
    {
        CommsFixture.start();
        // The property is set by the first test; run alone, getProperty gives null and Paths.get
        // throws.
        Path list = Paths.get(System.getProperty("CONSOLE_PATH"), "data", "iqzmacpt.lst");
        Files.createDirectories(list.getParent());
        Files.write(list, "\n".getBytes());
        // run is called directly; the blank line gives nothing to accept, yet the list must still
        // be removed.
        new BaseUpdateStarter().run();
        for (int i = 0; i < 300 && Files.exists(list); i++)
            Thread.sleep(100);
        assertFalse(Files.exists(list));
    }
}
