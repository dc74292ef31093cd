/*
 * Exercises the FcsServer of the single console that CommsFixture starts, using made-up peer
 * consoles at 127.0.0.n. Server state lasts for the whole run, so each test uses its own peer name
 * and address. Events are collected through listeners that skip the local machine. The next method
 * waits for them, which lets tests check both the kind of event and its order.
 */
package com.ibm.hwmca.fw.fcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.fcs.chatlet.ChatletClient;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClientManager;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletClientPortal;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletException;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletMessage;
import com.ibm.hwmca.fw.fcs.chatlet.ChatletRequest;
import com.ibm.hwmca.fw.fcs.impl.FcsConfigManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** Finding other consoles and their services. */
public class FcsServerTest {

    @BeforeClass
    public static void startConsole() throws Exception {
        CommsFixture.start();
    }

    /**
     * Builds a set of service IDs, one per name, all at the same version.
     */
    private static Set services(String[] names, double version) {
        Set s = new HashSet();
        for (int i = 0; i < names.length; i++) {
            s.add(new FcsServiceId(names[i], version));
        }
        return s;
    }

    private static List recordEvents() {
        final List events = new ArrayList();
        // Each call adds one more listener, and none is removed, so every list keeps collecting
        // events for the rest of the run.
        FcsServer.getFcsServer().addFcsEventListener(new FcsEventListener() {
            public void fcsStateChanged(FcsEvent e) {
                // the console adds services of its own while its start goes on
                if (e.getMachineId().equals(FcsServer.getFcsServer().getLocalMachineId())) {
                    return;
                }
                synchronized (events) {
                    events.add(e);
                    events.notifyAll();
                }
            }
        });
        return events;
    }

    /**
     * Waits in slices of 500 ms until an event arrives or 10 seconds pass. If the list is still
     * empty, remove(0) throws IndexOutOfBoundsException, and the test fails.
     */
    private static FcsEvent next(List events) throws InterruptedException {
        synchronized (events) {
            long end = System.currentTimeMillis() + 10000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                events.wait(500);
            }
            return (FcsEvent) events.remove(0);
        }
    }

    @Test
    public void peerExchangeMakesThePeerAndItsServicesKnown() throws Exception {
        FcsServer server = FcsServer.getFcsServer();
        List events = recordEvents();
        MachineId peer = CommsFixture.peer("peer1", 11);
        // the console's start may still add a service of its own during the exchange
        Set before = server.getLocalServices();
        Map reply = CommsFixture.exchange(peer, services(new String[] {"peer1.service"}, 1.0), new Date());
        assertEquals(server.getLocalMachineId(), reply.get("FcsControlMachineId"));
        Set answered = (Set) reply.get("FcsControlServices");
        assertTrue(answered.containsAll(before) && server.getLocalServices().containsAll(answered));
        assertTrue(server.getMachineList().contains(peer));
        assertEquals(new HashSet(Arrays.asList(new Object[] {peer})),
                server.getSupportingMachines(new FcsServiceId("peer1.service", 1.0)));
        FcsEvent e = next(events);
        assertEquals(FcsEvent.MACHINE_ADDED, e.getEventDetails());
        assertEquals(peer, e.getMachineId());
    }

    @Test
    public void peerMapOfAClassThePeersDoNotWriteIsRefused() throws Exception {
        MachineId peer = CommsFixture.peer("peer5", 15);
        try {
            // The same services arrive in a LinkedHashSet, a class the console refuses to read, so
            // the exchange fails with an IOException and the peer stays unknown.
            CommsFixture.exchange(peer, new LinkedHashSet(services(new String[] {"peer5.service"}, 1.0)), new Date());
            fail("a map holding a LinkedHashSet was read");
        } catch (IOException expected) {
        }
        assertTrue(!FcsServer.getFcsServer().getMachineList().contains(peer));
    }

    @Test
    public void changedServiceListsFireAddedThenRemovedEvents() throws Exception {
        FcsServer server = FcsServer.getFcsServer();
        MachineId peer = CommsFixture.peer("peer2", 12);
        Date boot = new Date();
        server.addRemoteServiceList(peer, services(new String[] {"A", "B"}, 1.0), boot);
        // The pause lets the events of the first list pass before the listener is added, so only
        // the changes made by the second list are recorded.
        Thread.sleep(200);
        List events = recordEvents();
        // Going from {A, B} to {B, C} must fire SERVICE_ADDED with {C} first, then SERVICE_REMOVED
        // with {A}. B is in both lists and produces no event.
        server.addRemoteServiceList(peer, services(new String[] {"B", "C"}, 1.0), boot);
        FcsEvent added = next(events);
        FcsEvent removed = next(events);
        assertEquals(FcsEvent.SERVICE_ADDED, added.getEventDetails());
        assertEquals(services(new String[] {"C"}, 1.0), added.getServices());
        assertEquals(FcsEvent.SERVICE_REMOVED, removed.getEventDetails());
        assertEquals(services(new String[] {"A"}, 1.0), removed.getServices());
        // The services are the same but the boot time is one second later, so the only event is
        // MACHINE_RECYCLED.
        server.addRemoteServiceList(peer, services(new String[] {"B", "C"}, 1.0), new Date(boot.getTime() + 1000));
        FcsEvent recycled = next(events);
        assertEquals(FcsEvent.MACHINE_RECYCLED, recycled.getEventDetails());
    }

    @Test
    public void aPeerIsFoundByAnIdEqualToItsOwnWithoutItsMachineTypeModelAndSerial() throws Exception {
        FcsServer server = FcsServer.getFcsServer();
        MachineId peer = CommsFixture.peer("peer7", 17);
        // Built with version 2.0 and with no machine type, model or serial. It must still equal
        // the peer, and it must find the boot time stored under the peer.
        MachineId announced = new MachineId(peer.getName(), peer.getGroup(), 2.0, peer.getType(),
                peer.getFcsVersion(), peer.getNicAddresses(), peer.getPublicNetworkIndicators());
        Date boot = new Date();
        server.addRemoteServiceList(peer, services(new String[] {"peer7.service"}, 1.0), boot);
        assertEquals(peer, announced);
        assertEquals(boot, server.getBootTime(announced));
    }

    @Test
    public void supportingMachinesFollowTheVersionFilter() throws Exception {
        FcsServer server = FcsServer.getFcsServer();
        MachineId peer = CommsFixture.peer("peer3", 13);
        // The peer offers version 1.5 and the request asks for 1.0. The unfiltered call, GT, NEQ
        // and ALL match because 1.5 is greater than 1.0 and not equal to it. EQ, LTE and LT do not
        // match.
        server.addRemoteServiceList(peer, services(new String[] {"versioned"}, 1.5), new Date());
        FcsServiceId asked = new FcsServiceId("versioned", 1.0);
        assertTrue(server.getSupportingMachines(asked).contains(peer));
        assertTrue(server.getSupportingMachines(asked, FcsServer.FCS_FILTER_GT).contains(peer));
        assertTrue(server.getSupportingMachines(asked, FcsServer.FCS_FILTER_NEQ).contains(peer));
        assertTrue(server.getSupportingMachines(asked, FcsServer.FCS_FILTER_ALL).contains(peer));
        assertTrue(server.getSupportingMachines(asked, FcsServer.FCS_FILTER_EQ).isEmpty());
        assertTrue(server.getSupportingMachines(asked, FcsServer.FCS_FILTER_LTE).isEmpty());
        assertTrue(server.getSupportingMachines(asked, FcsServer.FCS_FILTER_LT).isEmpty());
    }

    @Test
    public void aConsoleConfigThatCannotBeReadGivesWayToTheShippedOne() throws Exception {
        File file = File.createTempFile("FcsConfig", ".xml");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        // The ping time "5 min" makes the file unreadable. None of its values are used, not even
        // the search time of 30 or the broadcast address written here.
        w.write("<FcsConfig machineListPingTime=\"5 min\" machineSearchTime=\"30\" broadcastAddress=\"10.77.0.255\"/>");
        w.close();
        FcsConfigManager config = new FcsConfigManager(file.getPath());
        config.readConfig();
        // These expected values are those of the shipped configuration, which replaces the
        // unreadable one.
        assertEquals(60, config.getMachineSearchTime());
        assertEquals("127.0.0.1", config.getBroadcastAddress());
        assertEquals(1, config.getDiscoveryPlugins().size());
    }

    @Test
    public void chatletOfAnUnknownClassIsRefused() throws Exception {
        MachineId peer = CommsFixture.peer("peer4", 14);
        // The peer is given the console's own service list before a chatlet is set up with it.
        FcsServer.getFcsServer().addRemoteServiceList(peer, FcsServer.getFcsServer().getLocalServices(), new Date());
        ChatletClient client = new ChatletClient() {
            public String getRemoteChatletClass() {
                return "no.such.Chatlet";
            }
            public void setChatletClientPortal(ChatletClientPortal portal) {
            }
            public void asynchronousMessage(ChatletMessage message) {
            }
            public void destroy() {
            }
        };
        try {
            ChatletClientManager.getChatletClientManager(peer).registerChatlet(client);
            fail("a chatlet of an unknown class was set up");
        } catch (ChatletException expected) {
        }
    }

    @Test
    public void chatletRequestOfAClassChatletsDoNotCarryIsRefused() throws Exception {
        MachineId peer = CommsFixture.peer("peer6", 16);
        FcsServer.getFcsServer().addRemoteServiceList(peer, FcsServer.getFcsServer().getLocalServices(), new Date());
        // The one-element array lets the anonymous client keep the portal it is handed, for use
        // after registration.
        final ChatletClientPortal[] portal = new ChatletClientPortal[1];
        ChatletClient client = new ChatletClient() {
            public String getRemoteChatletClass() {
                return "com.ibm.hwmca.fw.fcs.impl.stream.FcsControlService";
            }
            public void setChatletClientPortal(ChatletClientPortal p) {
                portal[0] = p;
            }
            public void asynchronousMessage(ChatletMessage message) {
            }
            public void destroy() {
            }
        };
        ChatletClientManager.getChatletClientManager(peer).registerChatlet(client);
        ChatletRequest request = new ChatletRequest();
        request.setProperty("bootTime", new Date());
        try {
            // The request carries a Date property, which the chatlet side refuses, so sendRequest
            // throws ChatletException within its 10 s limit.
            portal[0].sendRequest(request, 10000);
            fail("a chatlet request holding a Date was read");
        } catch (ChatletException expected) {
        }
    }
}
