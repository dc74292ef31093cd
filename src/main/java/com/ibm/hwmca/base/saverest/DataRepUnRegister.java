/*
 * Runs as a thread that unregisters this console from one source console. It connects through
 * DataRepRegister.connect and reads and discards the first object. It then sends "UnRegister Me"
 * with the local machine id, reads one reply without checking it, sends "Exit" and closes the
 * socket. A missing connection ends the thread quietly, and any failure is only traced.
 */
package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Tells a source console that was removed from the configuration to stop notifying this console.
 */
public class DataRepUnRegister extends Thread {

    private static final String TRACE_MASKT = "XSRDDRUT";

    private String hostName;
    private String[] ipAddr;
    private FcsServiceId id;

    public DataRepUnRegister(String hostName, String[] ipAddr, FcsServiceId id) {
        this.hostName = hostName;
        this.ipAddr = ipAddr;
        this.id = id;
    }

    public void run() {
        Trace.trace(TRACE_MASKT, "-> DataRepUnRegister.run(" + hostName + ")");
        FcsConnection connection = DataRepRegister.connect(hostName, ipAddr, id);
        // No address answered, so nothing is sent.
        if (connection == null) {
            return;
        }
        try {
            ObjectInputStream in = RbfChatlet.newObjectInputStream(
                new BufferedInputStream(connection.getSocket().getInputStream()));
            ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(connection.getSocket().getOutputStream()));
            in.readObject();
            out.writeObject("UnRegister Me");
            out.writeObject(FcsServer.getFcsServer().getLocalMachineId());
            out.flush();
            // The reply is read to keep to the protocol, but its value is not used.
            in.readObject();
            out.writeObject("Exit");
            out.flush();
            connection.getSocket().close();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "DataRepUnRegister exception " + e);
            // Closed only on the failure path, since the normal path closes the socket itself.
            try {
                connection.getSocket().close();
            } catch (Exception closeEx) {
                Trace.trace(TRACE_MASKT, "DataRepUnRegister close exception " + closeEx);
            }
        }
        Trace.trace(TRACE_MASKT, "<- DataRepUnRegister.run()");
    }
}
