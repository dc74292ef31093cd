package com.ibm.hwmca.fw.fcs;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.connmgr.ConnectionManager;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionManager;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.system.Manager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Starts the console once for the tests (its manager starts the connection servers and RBF from
 * its ini list), and plays a second console on a loopback address of its own, which reaches this
 * one as another console would.
 */
public class CommsFixture {

    public static final String USER = "ACSADMIN";
    public static final byte[] PASSWORD = CommonSystem.getCommonSystem().hashPassword("PASSWORD");

    private static boolean portsHeld;

    public static synchronized void start() throws Exception {
        if (Manager.getManager() == null) {
            if (System.getProperty("CONSOLE_PATH") == null) {
                File data = Files.createTempDirectory("console").toFile();
                System.setProperty("CONSOLE_PATH", data.getPath() + File.separator);
            }
            CommonSystem.getCommonSystem().setLocation(3);
            // the console of the test before (or of another run of this machine) may hold the
            // ports a while; a console that keeps them longer fails these tests
            for (int i = 0; i < 150 && !portsHeld && !(portFree(9940) && portFree(9920)); i++) {
                Thread.sleep(200);
            }
            portsHeld = !(portFree(9940) && portFree(9920));
            if (portsHeld) {
                throw new IllegalStateException("another console holds ports 9920 and 9940");
            }
            Manager.main(null);
        }
        Manager.getManager().waitUntilSafeForClient();
        // the connection servers start on a thread of their own
        for (int i = 0; i < 200 && ConnectionManager.getManager() == null; i++) {
            Thread.sleep(100);
        }
        if (ConnectionManager.getManager() == null) {
            throw new IllegalStateException("The connection servers did not start");
        }
    }

    private static boolean portFree(int port) {
        try {
            new ServerSocket(port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** @return a console with the given name and serial at 127.0.0.n, in this console's group */
    public static MachineId peer(String name, int n) throws Exception {
        start();
        MachineId local = FcsServer.getFcsServer().getLocalMachineId();
        return new MachineId(name, local.getGroup(), 1.0, 1, 1,
                new InetAddress[] {InetAddress.getByName("127.0.0." + n)}, new boolean[] {false},
                new String[] {"00:00:00:00:00:0" + n}, "7310", "C05", "000000" + n);
    }

    /**
     * The peer's data exchange with this console's FCS control service, as the peer's
     * FcsControlClient makes it: over an "fcs" connection to the HMC connection server.
     * @return the map this console answers with
     */
    public static Map exchange(MachineId peer, Set services, Date bootTime) throws Exception {
        start();
        Map parms = new HashMap();
        parms.put("serviceId", new FcsServiceId("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlServiceToken", 1.0));
        parms.put("machineId", peer);
        parms.put("connectionId", new Integer(1000 + peer.hashCode() % 1000));
        Connection c = FcsConnectionManager.connect(InetAddress.getByName("127.0.0.1"), (Serializable) parms);
        Map out = new HashMap();
        out.put("FcsControlCommand", "FcsControlCommandDataExchange");
        out.put("FcsControlMachineId", peer);
        out.put("FcsControlServices", services);
        out.put("FcsControlBootTime", bootTime);
        ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(c.getSocket().getOutputStream()));
        oos.flush();
        oos.writeObject(out);
        oos.flush();
        Map in = (Map) new ObjectInputStream(new BufferedInputStream(c.getSocket().getInputStream())).readObject();
        c.close();
        return in;
    }
}
