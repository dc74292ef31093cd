/*
 * Runs as a thread on the slave, registering with one master and fetching newer data. It connects
 * with connect, reads and discards the first object, and sends "Register Me" with the local
 * machine id. If the reply is "Registered", it clears the denied mark for the master and reads a
 * [key, Long level] table. It then asks for each wanted key whose remote level is higher than the
 * local one and stores the answer through updateCustomData. Any other reply marks the master as
 * denied. "Exit" is sent in both cases. connect is also used by DataRepNotify and
 * DataRepUnRegister.
 */
package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Registers this console as a slave with one configured source console (the master) and fetches
 * every selected item whose level there is newer than here. The master's side of the talk is
 * DataRepProcess.
 */
public class DataRepRegister extends Thread {

    private static final String TRACE_MASKT = "XSRDDRRT";

    private String hostName;
    private String[] ipAddr;
    private FcsServiceId id;
    /**
     * Keys of the data to take from this master; keys left out are skipped even when newer.
     */
    private String[] dataSources;

    public DataRepRegister(String hostName, String[] ipAddr, FcsServiceId id,
                           String[] dataSources) {
        this.hostName = hostName;
        this.ipAddr = ipAddr;
        this.id = id;
        this.dataSources = dataSources;
    }

    public void run() {
        Trace.trace(TRACE_MASKT, "-> DataRepRegister.run(" + hostName + ")");
        DataRepApp dataRepApp = DataRepApp.getDataRepApp();
        FcsConnection connection = connect(hostName, ipAddr, id);
        if (connection == null) {
            return;
        }
        try {
            ObjectInputStream in = RbfChatlet.newObjectInputStream(
                new BufferedInputStream(connection.getSocket().getInputStream()));
            ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(connection.getSocket().getOutputStream()));
            // The first object from the master is read and discarded.
            in.readObject();
            out.writeObject("Register Me");
            out.writeObject(FcsServer.getFcsServer().getLocalMachineId());
            out.flush();
            String reply = (String) in.readObject();
            if (reply.equals("Registered")) {
                dataRepApp.removeDeniedMaster(hostName);
                Object[][] levels = (Object[][]) in.readObject();
                List wanted = Arrays.asList(dataSources);
                for (int i = 0; i < levels.length; i++) {
                    String customDataKey = (String) levels[i][0];
                    // A remote level of 5 over a local 3 is fetched; equal levels are skipped.
                    if (wanted.contains(customDataKey)
                        && ((Long) levels[i][1]).longValue()
                           > dataRepApp.getCustomDataLevel(customDataKey)) {
                        out.writeObject("Get Object");
                        out.writeObject(customDataKey);
                        out.flush();
                        reply = (String) in.readObject();
                        if (reply.equals("Obj Found")) {
                            Serializable obj = (Serializable) in.readObject();
                            // Object first, then its Long level, as DataRepNotify writes them;
                            // both are stored together.
                            Long level = (Long) in.readObject();
                            dataRepApp.updateCustomData(customDataKey, obj, level);
                        } else if (reply.equals("Disabled")) {
                            // "Disabled" stops all further fetches; "Obj Not Found" or any other
                            // reply skips only this key.
                            break;
                        }
                    }
                }
            } else {
                // Any reply other than "Registered" marks the master as denied.
                dataRepApp.addDeniedMaster(hostName);
            }
            out.writeObject("Exit");
            out.flush();
            // Closed here and again in finally, where a failing close is only traced.
            connection.getSocket().close();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "DataRepRegister exception " + e);
        } finally {
            try {
                connection.getSocket().close();
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "DataRepRegister close exception " + e);
            }
        }
        Trace.trace(TRACE_MASKT, "<- DataRepRegister.run()");
    }

    /**
     * Connects to the data replication service of the named console at the first of its
     * addresses that answers, or returns null.
     */
    static FcsConnection connect(String hostName, String[] ipAddr, FcsServiceId id) {
        // Tries the addresses in array order and returns the first connection made; a failed
        // lookup or connect is traced and the next address is tried. An empty array gives null.
        for (int i = 0; i < ipAddr.length; i++) {
            try {
                // A MachineId with the host name and just this one address; the other arguments
                // are fixed.
                MachineId mach = new MachineId(hostName, "", 1.0, 1, 1,
                    new InetAddress[] {InetAddress.getByName(ipAddr[i])},
                    new boolean[] {false});
                return FcsConnection.connect(mach, id);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "DataRepRegister cannot reach " + ipAddr[i] + ": " + e);
            }
        }
        return null;
    }
}
